/*
 * Schema upgrade step that puts an INT unReadCount column with default -1 on the conversation
 * table when that table exists.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbConst;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

/**
 * 数据库版本升级4版本工作内容
 * 这个数据库版本上，SDK做的工作
 * 1.conversation表加unReadCount字段，默认值-1
 */
public class UpgradeTo4 implements IDbUpgrade {
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        SQLiteDatabase db = dbUtils.getDatabase();
        if (IMDbUtils.isTableExist(db, "conversation")) {
            // IMDbConst.DEFAULT + "-1" builds the clause " default -1"; the step returns true
            // whether or not the table was present.
            IMDbUtils.alertColumn(db, "conversation", "unReadCount", IMDbConst.INT, IMDbConst.DEFAULT + "-1");
        }
        return true;
    }
}
