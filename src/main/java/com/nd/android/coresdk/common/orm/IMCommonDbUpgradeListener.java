/*
 * Applies AgentUser schema changes during a database upgrade, chosen by the old version: versions
 * 0 and 1 get the url column and then the sync columns, version 2 gets only the sync columns, and
 * any other version gets nothing; newVersion is not consulted.
 */
package com.nd.android.coresdk.common.orm;

import com.nd.android.coresdk.agent.AgentUser;
import com.nd.android.coresdk.common.orm.frame.DbUtils;

public class IMCommonDbUpgradeListener implements DbUtils.DbUpgradeListener {

    public boolean isAgentUserTableExist(DbUtils db) {
        try {
            // Any exception from the check is printed and treated as an absent table, so the
            // column steps are skipped instead of failing the upgrade.
            return db.tableIsExist(AgentUser.class, "AgentUser");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * AgentUser新增url字段
     */
    private void ensureUrlColumn(DbUtils db) {
        if (!isAgentUserTableExist(db)) {
            return;
        }
        if (IMDbUtils.isExistColumn(db.getDatabase(), "AgentUser", "url")) {
            return;
        }

        IMDbUtils.alertColumn(db.getDatabase(), "AgentUser", "url", IMDbConst.TEXT);
    }

    /**
     * AgentUser新增localUpdateTime，locale字段
     */
    private void addSyncColumns(DbUtils db) {
        if (!isAgentUserTableExist(db)) {
            return;
        }

        // Unlike ensureUrlColumn, these calls do not first check whether the columns already
        // exist.
        IMDbUtils.alertColumn(db.getDatabase(), "AgentUser", "localUpdateTime", IMDbConst.BIGINT);
        IMDbUtils.alertColumn(db.getDatabase(), "AgentUser", "locale", IMDbConst.TEXT);
    }

    @Override
    public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 0:
            case 1:
                ensureUrlColumn(dbUtils);
            //没有结束case，为了使这些case按步执行
            case 2:
                addSyncColumns(dbUtils);
                break;
            default:
                break;
        }
    }
}
