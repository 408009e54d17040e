/*
 * Runs the messages step and then the conversation step. Because && short-circuits, the
 * conversation step is skipped when the messages step returns false.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

public class UpgradeTo28 implements IDbUpgrade {
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        return new UpgradeTo28_Msg().upgrade(dbUtils) && new UpgradeTo28_Conv().upgrade(dbUtils);
    }
}
