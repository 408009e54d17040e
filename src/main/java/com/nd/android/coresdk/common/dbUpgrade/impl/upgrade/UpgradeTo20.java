/*
 * Drops the message insert trigger with no IF EXISTS clause, so SQLite rejects the statement when
 * the trigger is absent. Any DbException yields false.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;

public class UpgradeTo20 implements IDbUpgrade {
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        try {
            dbUtils.execNonQuery("drop trigger trigger_message_insert");
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
