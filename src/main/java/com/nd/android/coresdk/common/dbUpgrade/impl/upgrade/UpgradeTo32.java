/*
 * Adds name and fold TEXT columns to conversation when that table exists. Any non-null argument
 * returns true, including when the table is absent.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

public class UpgradeTo32 implements IDbUpgrade {
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        if(dbUtils == null) {
            return false;
        }
        SQLiteDatabase db = dbUtils.getDatabase();
        if (IMDbUtils.isTableExist(db, "conversation")) {
            // The columns are added without first checking whether they already exist.
            IMDbUtils.alertColumn(db, "conversation", "name", "TEXT");
            IMDbUtils.alertColumn(db, "conversation", "fold", "TEXT");
        }
        return true;
    }
}
