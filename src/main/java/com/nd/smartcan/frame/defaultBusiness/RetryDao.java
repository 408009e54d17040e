/*
 * ORMLite DAO for RetryBean rows keyed by their API string, backed by the database file
 * smartcanRetry.db opened through OrmDao.
 */
package com.nd.smartcan.frame.defaultBusiness;

import android.content.Context;

import com.nd.smartcan.frame.dao.OrmDao;

/**
 * 类 描述：</br>RetryAfterDao，用于Retry—after数据库存
 */
public class RetryDao extends OrmDao<RetryBean, String> {
    /**
     * 初始化OrmDao，并生成一个ormDao对象
     *
     * @param context 当前app的上下文
     */
    public RetryDao(Context context) {
        super(context,"smartcanRetry.db" , false);
    }
}
