/*
 * Process-wide holder of the greenDAO session for the transport-db database. The first getInstance
 * call opens the writable database and builds the session, and later calls reuse it.
 */
package com.nd.sdp.im.transportlayer.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nd.sdp.im.transportlayer.cache.greenGen.DaoMaster;
import com.nd.sdp.im.transportlayer.cache.greenGen.DaoSession;

public class TransportDaoManager {
    private DaoSession daoSession;
    private static volatile TransportDaoManager instance;

    public static TransportDaoManager getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null.");
        }

        // Double-checked locking on the volatile field keeps two threads from opening the database
        // twice.
        if (instance == null) {
            synchronized (TransportDaoManager.class) {
                if (instance == null) {
                    // Keeping the application context avoids holding on to whatever context the
                    // caller passed.
                    instance = new TransportDaoManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private TransportDaoManager(Context context){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "transport-db", null);
        SQLiteDatabase daoMasterDb = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(daoMasterDb);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
