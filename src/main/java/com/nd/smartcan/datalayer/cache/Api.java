package com.nd.smartcan.datalayer.cache;

import java.util.Map;

/**
 * Names a server api for the cache: its namespace and name (which name its cache table), whether
 * its results depend on the language, and extra info such as "dbName".
 */
public class Api {
    public String ns;
    public String name;
    public boolean languageSensitive;
    public Map<String, Object> extendInfo;

    public Api() {
    }

    public Api(String ns, String name) {
        this.ns = ns;
        this.name = name;
    }

    public Api(String ns, String name, boolean languageSensitive, Map<String, Object> extendInfo) {
        this.ns = ns;
        this.name = name;
        this.languageSensitive = languageSensitive;
        this.extendInfo = extendInfo;
    }
}
