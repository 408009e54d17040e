package com.nd.sdp.im.common.utils.db.sqlBuilder.helper;

/**
 * Supplies a random value of one type for SelectBuilderHelper.
 */
public interface IRandomValueSupplier {
    Object getValue();
}
