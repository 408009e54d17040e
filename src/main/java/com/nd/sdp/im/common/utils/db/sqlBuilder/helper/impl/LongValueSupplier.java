/*
 * Supplies a random long from a fresh Random, used for long and Long return types when mocking.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.helper.impl;

import com.nd.sdp.im.common.utils.db.sqlBuilder.helper.IRandomValueSupplier;

import java.util.Random;

public class LongValueSupplier implements IRandomValueSupplier {
    @Override
    public Object getValue() {
        return new Random().nextLong();
    }
}
