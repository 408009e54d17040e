/*
 * Upgrade step 18: adds the group columns to conversation, then four columns to messages. Each
 * column is checked before it is added, so the step can run again on a database that already has
 * some of them. It returns true even when an add fails, because alertColumn only logs failures.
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
 * 数据库版本升级18版本工作内容
 * 1.conversation表增加entityGroupId、entityGroupType字段，已有会话为单聊(0)
 * 2.messages表增加entityGroupType、replaceId、inBoxMsgId、isResend字段
 */
public class UpgradeTo18 implements IDbUpgrade {
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        SQLiteDatabase db = dbUtils.getDatabase();
        // UpgradeTo19 builds local_conversationId from entityGroupType and contactId, so the type
        // must not be null: conversations from before group support are P2P.
        if (IMDbUtils.isTableExist(db, "conversation")) {
            // Without this check, alertColumn would fail on a duplicate column and only log it;
            // the check avoids that failed statement.
            if (!IMDbUtils.isExistColumn(db, "conversation", "entityGroupId")) {
                IMDbUtils.alertColumn(db, "conversation", "entityGroupId", IMDbConst.TEXT);
            }
            if (!IMDbUtils.isExistColumn(db, "conversation", "entityGroupType")) {
                // The default clause gives every existing conversation row 0 for the new column.
                IMDbUtils.alertColumn(db, "conversation", "entityGroupType", IMDbConst.INT, IMDbConst.DEFAULT + "0");
            }
        }

        // doAlertColumns pairs these lists by index, so each add to columnNames needs its type
        // added at the same position. The messages entityGroupType has no default clause, so rows
        // that were already there read null.
        List<String> columnNames = new ArrayList<>();
        List<String> columnTypes = new ArrayList<>();
        columnNames.add("entityGroupType");
        columnTypes.add(IMDbConst.INT);
        columnNames.add("replaceId");
        columnTypes.add(IMDbConst.TEXT);
        columnNames.add("inBoxMsgId");
        columnTypes.add(IMDbConst.BIGINT);
        columnNames.add("isResend");
        columnTypes.add(IMDbConst.INT);
        // When there is no messages table this does nothing, and each column that is already
        // present is skipped.
        IMDbUtils.doAlertColumns(dbUtils, columnNames, columnTypes);
        return true;
    }
}
