/*
 * Adds a qosflag column to messages when it is missing, with a default of 0, then sets it to 2 for
 * every message whose content type contains burn. Returns false only for a null argument or a
 * missing messages table.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

public class UpgradeTo22 implements IDbUpgrade {
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        if(dbUtils == null) {
            return false;
        }

        SQLiteDatabase db = dbUtils.getDatabase();
        if (!IMDbUtils.isTableExist(db, "messages")) {
            return false;
        }

        if (!IMDbUtils.isExistColumn(db, "messages", "qosflag")) {
            db.execSQL("alter table messages add qosflag INT default 0");
        }

        // SQLite LIKE ignores ASCII case by default, so types containing Burn or BURN are marked
        // as well.
        db.execSQL("update messages set qosflag = 2 where contenttype like '%burn%'");
        return true;
    }
}
