/*
 * Schema upgrade step that adds BIGINT upTime and time columns, both with default -1, to
 * conversation when that table exists, then hands two INT columns, isAck and isForwardMsg, to
 * IMDbUtils.doAlertColumns.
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
 * 数据库版本升级5版本工作内容
 * 这个数据库版本上，SDK做的工作
 * 1.conversation表加upTime字段
 * 2.增加isAck字段
 * 3.增加isForwardMsg字段
 * 4.conversation表加time字段
 */
public class UpgradeTo5 implements IDbUpgrade {
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        SQLiteDatabase db = dbUtils.getDatabase();
        if (IMDbUtils.isTableExist(db, "conversation")) {
            IMDbUtils.alertColumn(db, "conversation", "upTime", IMDbConst.BIGINT, IMDbConst.DEFAULT + "-1");
            IMDbUtils.alertColumn(db, "conversation", "time", IMDbConst.BIGINT, IMDbConst.DEFAULT + "-1");
        }
        // The two lists are read in parallel, so the name at index i gets the type at index i and
        // entries must be added in matching order; this part runs even without a conversation
        // table.
        List<String> columnNames = new ArrayList<>();
        List<String> columnTypes = new ArrayList<>();
        columnNames.add("isAck");
        columnNames.add("isForwardMsg");
        columnTypes.add(IMDbConst.INT);
        columnTypes.add(IMDbConst.INT);
        IMDbUtils.doAlertColumns(dbUtils, columnNames, columnTypes);
        return true;
    }
}
