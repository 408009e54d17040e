/*
 * greenDAO session holding the single CachedPacketDao. The constructor copies the CachedPacketDao
 * config from the given map, sets up its identity scope of the requested type, and registers the
 * DAO for CachedPacket.
 */
package com.nd.sdp.im.transportlayer.cache.greenGen;

import com.nd.sdp.im.transportlayer.cache.CachedPacket;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cachedPacketDaoConfig;

    private final CachedPacketDao cachedPacketDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from the shared config in the map.
        cachedPacketDaoConfig = daoConfigMap.get(CachedPacketDao.class).clone();
        cachedPacketDaoConfig.initIdentityScope(type);

        cachedPacketDao = new CachedPacketDao(cachedPacketDaoConfig, this);

        registerDao(CachedPacket.class, cachedPacketDao);
    }
    
    /**
     * Empties only the cached entity instances; table rows stay.
     */
    public void clear() {
        cachedPacketDaoConfig.getIdentityScope().clear();
    }

    public CachedPacketDao getCachedPacketDao() {
        return cachedPacketDao;
    }

}
