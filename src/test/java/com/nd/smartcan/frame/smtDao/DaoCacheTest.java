/*
 * Builds SMTCacheDao objects over a DaoRequest that points at an ItemServer path, with a lifetime
 * chosen per test and a member_id of 7. Results are read through a listener that records the last
 * item, whether it came from the cache and with what expiry flag, any exception, and completion.
 * The tests check six cases: a miss fetches from the server and fills the cache; a hit within the
 * lifetime is served without a server call; an expired entry is still served but flagged; a
 * network request refetches and refreshes the cache; lists are cached with their total; and a 404
 * is thrown as a DaoException and leaves nothing cached.
 */
package com.nd.smartcan.frame.smtDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Handler;

import com.edmodo.edmodostudy.ndim.util.SaturnHttpUtil;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.frame.ItemServer;
import com.nd.smartcan.frame.ItemServer.Item;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.smtDao.cache.IDataRetrieveListener;
import com.nd.smartcan.frame.smtDao.facade.SMTCacheDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The DAO cache's rules, through SMTCacheDao and DaoClient: a miss goes to the server and fills
 * the cache, a hit is answered from it, expiry is reported, and a network request bypasses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoCacheTest {

    private ItemServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SaturnHttpUtil.init(app);
        Tools.init(app);
        server = new ItemServer("/items", "total");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * path is appended to the server URL: empty gives the list endpoint, and /1 gives the detail
     * of item 1; getUrl returns that same URL.
     */
    private SMTCacheDao<Item> dao(String path, int expireSecond) {
        final String url = server.url() + path;
        DaoRequest request = new DaoRequest.Builder(RuntimeEnvironment.getApplication(), "Item", "test_ns", url)
                .expireSecond(expireSecond).extendInfo("member_id", "7").build();
        return new SMTCacheDao<Item>(request) {
            @Override
            protected String getUrl() {
                return url;
            }
        };
    }

    private static final class Result implements IDataRetrieveListener<Item> {
        Item item;
        /**
         * Set only by the cache callback, so null means the item came from the server; a Boolean
         * is used so null can be told apart from FALSE.
         */
        Boolean fromCacheExpired;
        Exception error;
        boolean done;

        @Override
        public void onCacheDataRetrieve(Item data, boolean isExpire) {
            item = data;
            fromCacheExpired = isExpire;
        }

        @Override
        public void onServerDataRetrieve(Item data) {
            item = data;
        }

        @Override
        public void onException(Exception e) {
            error = e;
        }

        @Override
        public void done() {
            done = true;
        }

        @Override
        public Handler getCallBackLooperHandler() {
            return null;
        }
    }

    /**
     * done must already be true when get returns, so the whole call completes before returning
     * here; network true asks for the server instead of the cache.
     */
    private static Result get(SMTCacheDao<Item> dao, boolean network) {
        Result result = new Result();
        dao.get(result, new DaoClient.Builder().build(), null, null, network);
        assertTrue(result.done);
        return result;
    }

    @Test
    public void detailMissFillsTheCacheAndHitIsServedFromItUntilNetworkIsAsked() {
        SMTCacheDao<Item> dao = dao("/1", 600);

        Result miss = get(dao, false);
        assertEquals("pen", miss.item.name);
        // Null flag on this first call: the cache was empty, so the item came from server call 1
        // and was stored.
        assertEquals(null, miss.fromCacheExpired);
        assertEquals(1, server.calls.get());

        server.name = "pencil";
        Result hit = get(dao, false);
        assertEquals("pen", hit.item.name);
        // FALSE means the item came from the cache within its 600 seconds, so the server's pencil
        // was not fetched.
        assertEquals(Boolean.FALSE, hit.fromCacheExpired);
        assertEquals(1, server.calls.get());

        // The network get is server call 2 and replaces the cached item, so the two reads that
        // follow both give pencil.
        Result network = get(dao, true);
        assertEquals("pencil", network.item.name);
        assertEquals(2, server.calls.get());
        assertEquals("pencil", get(dao, false).item.name);
        assertEquals("pencil", dao.getDetailCache((DaoHeader) null).name);
    }

    @Test
    public void expiredCacheIsStillServedButFlagged() {
        // A lifetime of 0 makes the entry expired as soon as it is stored.
        SMTCacheDao<Item> dao = dao("/1", 0);
        get(dao, false);
        Result expired = get(dao, false);
        assertEquals("pen", expired.item.name);
        // The expired entry is still returned with the flag TRUE, and no server call is made for
        // it.
        assertEquals(Boolean.TRUE, expired.fromCacheExpired);
        assertEquals(1, server.calls.get());
    }

    @Test
    public void listIsCachedRowByRowWithItsGlobals() throws DaoException {
        SMTCacheDao<Item> dao = dao("", 600);
        List<Item> first = dao.list();
        assertEquals(2, first.size());
        assertEquals("cup", first.get(1).name);

        server.name = "pencil";
        List<Item> cached = dao.list();
        assertEquals(1, server.calls.get());
        assertEquals(2, cached.size());
        assertEquals("pen", cached.get(0).name);
        // Both rows were cached, so the count over the list cache with no condition is 2.
        assertEquals(2, dao.searchCountForListCache(null));
    }

    @Test
    public void serverErrorIsThrownWithItsErrorInfoAndNotCached() {
        // The server fails from the first request on, so the detail is never cached.
        server.status = 404;
        SMTCacheDao<Item> dao = dao("/1", 600);
        try {
            dao.get();
            fail("a 404 must not come back as data");
        } catch (DaoException e) {
            assertEquals(404, e.getStatus().getCode());
            assertEquals("DEMO/NOT_FOUND", e.getExtraErrorInfo().getCode());
        }
        server.status = 200;
        Result afterError = get(dao, false);
        // A null flag shows the cache was still empty after the error, and server call 2 supplies
        // the item.
        assertEquals(null, afterError.fromCacheExpired);
        assertEquals(2, server.calls.get());
        assertFalse(afterError.item == null);
    }
}
