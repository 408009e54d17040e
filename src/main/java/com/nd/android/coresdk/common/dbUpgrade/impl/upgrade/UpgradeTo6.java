/*
 * Upgrade step 6: adds three TEXT columns to the messages table through IMDbUtils.doAlertColumns.
 * The step does nothing when the table is absent and returns true whether or not each add worked.
 */
package com.nd.android.coresdk.common.dbUpgrade.impl.upgrade;

import com.nd.android.coresdk.common.dbUpgrade.interfaces.IDbUpgrade;
import com.nd.android.coresdk.common.orm.IMDbConst;
import com.nd.android.coresdk.common.orm.IMDbUtils;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库版本升级6版本工作内容
 * 1.messages表增加contentEncoding、header、ext_values字段
 */
public class UpgradeTo6 implements IDbUpgrade {
    @Override
    public boolean upgrade(DbUtils dbUtils) {
        // Names and types are matched by position, as in UpgradeTo5. Columns already there are
        // left alone.
        List<String> columnNames = new ArrayList<>();
        List<String> columnTypes = new ArrayList<>();
        columnNames.add("contentEncoding");
        columnTypes.add(IMDbConst.TEXT);
        columnNames.add("header");
        columnTypes.add(IMDbConst.TEXT);
        columnNames.add("ext_values");
        columnTypes.add(IMDbConst.TEXT);
        // alertColumn failures are only logged here, so the step reports success even if a column
        // could not be added.
        IMDbUtils.doAlertColumns(dbUtils, columnNames, columnTypes);
        return true;
    }
}
