/*
 * Drives a CacheDao subclass against ItemServer on /goods, whose list reply gives its total under
 * count. A synchronous get fills the detail cache, and a later read with the same params is
 * answered without a server call. A synchronous list warms the list cache, so an async list then
 * reports the cached page, then the server page, then done. A 404 comes back as a DaoException
 * that carries the status and the error code. Before each test, SaturnHttpUtil and
 * DataLayerManager are given the application, and each test gets its own server and dao.
 */
package com.nd.smartcan.frame.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Handler;

import com.edmodo.edmodostudy.ndim.util.SaturnHttpUtil;
import com.nd.smartcan.datalayer.manager.DataLayerManager;
import com.nd.smartcan.frame.ItemServer;
import com.nd.smartcan.frame.ItemServer.Item;
import com.nd.smartcan.frame.exception.DaoException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * CacheDao's data layers over the CacheProxyDb cache: a detail is stored under its request and read
 * back by the same params, an async list gives the cached page first and then the server's, and a
 * server error comes back as a DaoException.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheDaoTest {

    private ItemServer server;
    private GoodsDao dao;

    /**
     * The smallest DAO the tests need: the resource URI is the server URL, and the object id is
     * the template ${id}, filled from the id entry of each call's params.
     */
    private static final class GoodsDao extends CacheDao<Item> {
        private final String uri;

        GoodsDao(String uri) {
            this.uri = uri;
        }

        @Override
        protected String getResourceUri() {
            return uri;
        }

        @Override
        protected String getObjId() {
            return "${id}";
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SaturnHttpUtil.init(app);
        DataLayerManager.setApp(app);
        server = new ItemServer("/goods", "count");
        dao = new GoodsDao(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void detailIsStoredUnderItsRequestAndReadBackByTheSameParams() throws DaoException {
        Map<String, Object> param = Collections.<String, Object>singletonMap("id", "7");
        // Params {id: 7} send the request to /goods/7, whose reply names the item pen; this is
        // server call 1.
        assertEquals("pen", dao.get(param).name);
        assertEquals(1, server.calls.get());

        server.name = "pencil";
        // The server now answers pencil, so the cached pen and the unchanged call count show that
        // getDetailCache reads only the cache.
        assertEquals("pen", dao.getDetailCache(param).name);
        assertEquals(1, server.calls.get());
        // Id 8 was never requested, so there is no cached detail for it.
        assertEquals(null, dao.getDetailCache(Collections.<String, Object>singletonMap("id", "8")));
    }

    @Test
    public void asyncListGivesTheCachedPageFirstThenTheServers() throws Exception {
        // This first call fills the list cache that the async call reads next.
        List<Item> first = dao.list(null, false);
        assertEquals(2, first.size());
        assertEquals("cup", first.get(1).name);

        server.name = "pencil";
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        dao.list(new CacheDefine.IListDataRetrieveListener<Item>() {
            @Override
            public void onCacheDataRetrieve(List<Item> rows, Map<String, Object> info, boolean isExpire) {
                // Records the first row's name, the row count and the _total global, which the
                // test expects to be 2 although the server sends the total under count.
                events.add("cache " + rows.get(0).name + " " + rows.size() + " " + info.get("_total"));
            }

            @Override
            public void onServerDataRetrieve(List<Item> rows, Map<String, Object> info) {
                events.add("server " + rows.get(0).name + " " + rows.size());
            }

            @Override
            public void done() {
                done.countDown();
            }

            @Override
            public void onException(Exception e) {
                events.add("error " + e);
            }

            @Override
            public Handler getCallBackLooperHandler() {
                // With a null handler the callbacks run without a looper; they are collected in a
                // synchronized list because they may come from another thread.
                return null;
            }
        }, null, false);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The exact order matters: the cached pen page first, then the fresh pencil page from the
        // second server call, which the count below confirms.
        assertEquals("[cache pen 2 2, server pencil 2]", events.toString());
        assertEquals(2, server.calls.get());
    }

    @Test
    public void serverErrorComesBackAsDaoExceptionWithItsErrorInfo() {
        // From here on the server answers every path with 404 and the error JSON.
        server.status = 404;
        try {
            dao.list(null, false);
            fail("a 404 must not come back as data");
        } catch (DaoException e) {
            // The DaoException keeps both the HTTP status and the code parsed from the error body.
            assertEquals(404, e.getStatus().getCode());
            assertEquals("DEMO/NOT_FOUND", e.getExtraErrorInfo().getCode());
        }
    }
}
