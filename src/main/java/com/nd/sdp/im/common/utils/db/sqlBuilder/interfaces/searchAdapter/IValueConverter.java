package com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter;

/**
 * Converts a value to the form stored in its column.
 */
public interface IValueConverter<FROM, TO> {
    TO convert(FROM value);
}
