/*
 * Adds a TEXT attrs column to the messages table as one step of a versioned schema upgrade,
 * reached through the IDbUpgrade interface.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbConst;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

/**
 * 数据库版本升级33版本工作内容
 * 这个数据库版本上，SDK做的工作
 * 1.为messages表新增attrs字段
 */
public class UpgradeTo33 implements IDbUpgrade {

    /**
     * 升级函数
     *
     * @param dbUtils 数据库操作对象
     * @return dbUtils为空时返回false，否则返回true
     */
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        if (dbUtils == null) {
            return false;
        }
        SQLiteDatabase db = dbUtils.getDatabase();
        // A missing messages table is skipped, not created, and the step still reports success;
        // only a null dbUtils yields false.
        if (IMDbUtils.isTableExist(db, "messages")) {

            IMDbUtils.alertColumn(db, "messages", "attrs", IMDbConst.TEXT);
        }

        return true;
    }
}
