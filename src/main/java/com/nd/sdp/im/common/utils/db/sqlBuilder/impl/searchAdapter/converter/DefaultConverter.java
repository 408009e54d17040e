/*
 * Identity converter that returns any value unchanged, for search values that need no mapping
 * before they reach the query.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.converter;

import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter.IValueConverter;

/**
 * 默认的转换器，不做任何转换
 */
public class DefaultConverter implements IValueConverter {
    @Override
    public Object convert(Object value) {
        return value;
    }
}
