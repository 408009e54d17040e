/*
 * Maps a Boolean search value to an integer column value: the Boolean.TRUE instance becomes 1, and
 * anything else, null included, becomes 0.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.converter;

import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter.IValueConverter;

/**
 * Boolean类型的转换器
 */
public class DefaultBooleanConverter implements IValueConverter<Boolean, Integer> {
    @Override
    public Integer convert(Boolean value) {
        return value == Boolean.TRUE ? 1 : 0;
    }
}
