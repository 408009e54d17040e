/*
 * Runs versioned schema upgrades: at construction it gathers every non-null IDbUpgradeDispatcher
 * found by the service loader. On upgrade it walks each version from old up to new, asks every
 * dispatcher for a step for that version, and runs each step it gets.
 */
package com.nd.android.coresdk.common.orm;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgradeDispatcher;
import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.sdp.android.proxylayer.ServiceLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class IMDbUpgradeListener implements DbUtils.DbUpgradeListener, SingleInstantiatable {

    private List<IDbUpgradeDispatcher> dispatchers = new ArrayList<>();

    private IMDbUpgradeListener() {
        for (IDbUpgradeDispatcher hd : ServiceLoaderUtils.getFromServiceLoader(IDbUpgradeDispatcher.class)) {
            if (hd == null) {
                continue;
            }
            dispatchers.add(hd);
        }
    }

    @Override
    public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
        if (oldVersion >= newVersion) {
            return;
        }
        // Versions are visited in ascending order, e.g. old 3 and new 5 run the steps for versions
        // 3 and 4; within a version, dispatchers run in load order, and the booleans returned by
        // upgrade are ignored.
        for (int version = oldVersion; version < newVersion; ++version) {
            for (IDbUpgradeDispatcher tmp : dispatchers) {
                IDbUpgrade upgrade = tmp.getUpgrade(version);
                if (upgrade == null) {
                    continue;
                }
                upgrade.upgrade(dbUtils);
            }
        }
    }
}
