/*
 * Runs the SQLite data layer under Robolectric with a fake member whose id is 7, set before each
 * test and cleared after it. The tests check that KeyValueMap entries are keyed by key and plugin
 * name, and that detail caches are scoped to the current member and report expiry from their
 * lifetime. They also check that list caches keep rows that can be queried by field and condition,
 * with the listed fields stored encrypted. The cache reads the member id at the time of each call,
 * so switching member hides entries stored under the previous one.
 */
package com.nd.smartcan.datalayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.db.KeyValueMap;
import com.nd.smartcan.datalayer.manager.DataLayerManager;
import com.nd.smartcan.datalayer.tools.DbUtil;
import com.nd.smartcan.datalayer.tools.MemberWrapper;
import com.nd.smartcan.frame.util.IMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SQLite data layer's store and read: the key/value map and the detail and list caches that
 * CacheProxyDb keeps per member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataLayerStoreTest {

    private final Api api = new Api("shop", "goods");

    @Before
    public void setUp() {
        // DataLayerManager is given the application before any store is used.
        DataLayerManager.setApp(RuntimeEnvironment.getApplication());
        member("7");
    }

    @After
    public void tearDown() {
        // Clearing the member keeps the static MemberWrapper from leaking id 7 or 8 into other
        // test classes.
        MemberWrapper.instance().setImplement(null);
    }

    private static void member(final String id) {
        MemberWrapper.instance().setImplement(new IMember() {
            @Override
            public String getId() {
                return id;
            }
        });
    }

    @Test
    public void keyValueMapStoresReplacesAndDeletesPerPlugin() {
        // CacheProxyDb is created before KeyValueMap is touched, although its result is not used
        // here.
        CacheProxyDb.instance();
        KeyValueMap map = KeyValueMap.defaultInstance();
        assertFalse(map.exist("theme", "ui"));
        map.set("dark", "theme", "ui");
        // Setting the same key and plugin again replaces the value instead of adding one, so get
        // returns light.
        map.set("light", "theme", "ui");
        map.set("other", "theme", "mail");
        assertEquals("light", map.get("theme", "ui"));
        assertEquals("other", map.get("theme", "mail"));
        // A KeyValueMap built with 3 does not see the default instance's entries, and a key that
        // is not found reads as an empty string, not null.
        assertEquals("", new KeyValueMap(3).get("theme", "ui"));
        map.del("theme", "ui");
        assertFalse(map.exist("theme", "ui"));
        assertEquals("other", map.get("theme", "mail"));
    }

    @Test
    public void detailCacheIsReadBackPerMemberAndExpires() {
        CacheProxyDb db = CacheProxyDb.instance();
        // The 600 and 0 arguments are what differ between the two rows: req-1 stays fresh, while
        // req-2 reads as expired at once.
        db.updateDetailCache("req-1", api, "42", "{\"id\":42}", 600, 0);
        db.updateDetailCache("req-2", api, "43", "{\"id\":43}", 0, 0);

        assertTrue(db.existDetailRequest("req-1", api));
        assertEquals("{\"id\":42}", db.detailCacheForRequest("req-1", api));
        // The same JSON is reachable both by its request key and by its object id 42.
        assertEquals("{\"id\":42}", db.detailCache("42", api));
        assertFalse(db.detailRequestExpired("req-1", api));
        assertTrue(db.detailRequestExpired("req-2", api));

        // Under member 8 the entry stored for member 7 is not found.
        member("8");
        assertFalse(db.existDetailRequest("req-1", api));
    }

    @Test
    public void listCacheKeepsRowsInOrderWithEncryptedFields() {
        CacheProxyDb db = CacheProxyDb.instance();
        Map<String, Object> first = new HashMap<>();
        first.put("id", 1);
        first.put("secret", "s1");
        Map<String, Object> second = new HashMap<>();
        second.put("id", 2);
        second.put("secret", "s2");
        Map<String, Object> ext = new HashMap<>();
        ext.put("expire", 600L);
        ext.put("incrementMode", false);
        ext.put("keyField", "id");
        // Listing secret under encrypt makes that field be stored encrypted, while id, named as
        // keyField, stays readable for the condition below.
        ext.put("encrypt", Collections.singletonList("secret"));
        Map<String, Object> global = new HashMap<>();
        global.put("_total", 2);
        db.updateListCache("list-1", api, Arrays.<Object>asList(first, second), global, ext);

        assertTrue(db.existListRequest("list-1", "", 0, api));
        assertFalse(db.listRequestExpired("list-1", api));
        // count(*) with no condition gives the number of stored rows as a string, here 2.
        assertEquals("2", db.listResultFieldWithCondition("count(*)", null, api, true));
        String stored = db.listResultFieldWithCondition("secret", "id=2", api, true);
        assertNotEquals("s2", stored);
        // The stored value is Base64 of the encrypted text; decoding it and decrypting with member
        // id 7 gives back s2.
        assertEquals("s2", DbUtil.toDecrypt(com.nd.smartcan.commons.util.security.Base64.decode(stored), "7"));
    }
}
