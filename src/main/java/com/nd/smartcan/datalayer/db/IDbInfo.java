package com.nd.smartcan.datalayer.db;

/**
 * Names the database of a module: its cache goes to the database "moduleName_dbName".
 */
public interface IDbInfo {

    String getModuleName();

    String getDbName();
}
