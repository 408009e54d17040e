package com.nd.android.coresdk.common.orm.repair.repairAction;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Copies one table into the rebuilt database during a repair; found through the service loader
 * by RepairTools.
 */
public interface ICopyAction {

    /**
     * Statements that create the table and its indexes in the new database.
     */
    List<String> getSqlOnCreate();

    /**
     * @return true when the copy may be committed
     */
    boolean copyData(SQLiteDatabase src, SQLiteDatabase dest);
}
