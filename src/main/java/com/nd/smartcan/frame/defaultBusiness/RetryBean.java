/*
 * ORMLite row for table RetryData, one per API string, holding a millisecond value under the
 * column can_retry_millisecond that is saved through RetryDao.
 */
package com.nd.smartcan.frame.defaultBusiness;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 类 描述：对于不需要提示的api进行的表<br />
 */
@DatabaseTable(tableName = "RetryData")
public class RetryBean {
    /**
     * As the id column, the API string is the primary key, so two rows cannot share an API value.
     */
    @DatabaseField(id = true, columnName = "api")
    private String api;
    @DatabaseField(columnName = "can_retry_millisecond")
    private long can_retry_millisecond;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public long getCan_retry_millisecond() {
        return can_retry_millisecond;
    }

    public void setCan_retry_millisecond(long can_retry_millisecond) {
        this.can_retry_millisecond = can_retry_millisecond;
    }
}
