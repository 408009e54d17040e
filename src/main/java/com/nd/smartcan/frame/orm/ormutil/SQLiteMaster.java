/*
 * Maps the rows of SQLite's sqlite_master catalog so ORMLite queries can list a database's tables,
 * indexes, views and triggers with their CREATE statements.
 */
package com.nd.smartcan.frame.orm.ormutil;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of SQLite's own table list.
 */
@DatabaseTable(tableName = "sqlite_master")
public class SQLiteMaster {

    @DatabaseField(columnName = "type")
    public String type;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "tbl_name")
    public String tblName;

    @DatabaseField(columnName = "sql")
    public String sql;
}
