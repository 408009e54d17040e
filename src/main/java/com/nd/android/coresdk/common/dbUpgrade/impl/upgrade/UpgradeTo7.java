/*
 * Schema upgrade step that adds draft and orderTime columns to conversation and fills orderTime
 * from time, then passes an INT recall_flag column to IMDbUtils.doAlertColumns.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbConst;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库版本升级7版本工作内容
 * 这个数据库版本上，SDK做的工作
 * 1.增加conversation表draft字段
 * 2.增加conversation表orderTime字段，并复制time字段的值
 * 3.增加recall_flag字段
 */
public class UpgradeTo7 implements IDbUpgrade {
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        SQLiteDatabase db = dbUtils.getDatabase();
        if (IMDbUtils.isTableExist(db, "conversation")) {
            IMDbUtils.alertColumn(db, "conversation", "draft", IMDbConst.TEXT); // 创建draft
            // orderTime has to be created before copyColumnValue reads and writes it, so these two
            // calls must keep this order.
            IMDbUtils.alertColumn(db, "conversation", "orderTime", IMDbConst.BIGINT); // 创建orderTime
            IMDbUtils.copyColumnValue(db, "conversation", "time", "orderTime"); // 将time的值复制给orderTime
        }

        // recall_flag is handled outside the table check, so it is attempted even when
        // conversation is absent, and the step returns true either way.
        List<String> columnNames = new ArrayList<>();
        List<String> columnTypes = new ArrayList<>();
        columnNames.add("recall_flag");
        columnTypes.add(IMDbConst.INT);
        IMDbUtils.doAlertColumns(dbUtils, columnNames, columnTypes);
        return true;
    }
}
