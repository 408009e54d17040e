/*
 * Static entry points for building a SELECT. from returns a new SelectBuilderImpl for a class or a
 * table name, typed as IWhereBuilder so conditions can be chained next. getHelper delegates to
 * SelectBuilderHelper.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder;

import com.nd.sdp.im.common.utils.db.sqlBuilder.helper.SelectBuilderHelper;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.selectBuilder.SelectBuilderImpl;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.select.IWhereBuilder;

public class SelectBuilder {
    public static IWhereBuilder from(Class t) {
        return new SelectBuilderImpl(t);
    }
    
    public static IWhereBuilder from(String tableName) {
        return new SelectBuilderImpl(tableName);
    }
    
    public static <T> T getHelper(Class<T> tClass){
        return SelectBuilderHelper.getHelper(tClass);
    }
}
