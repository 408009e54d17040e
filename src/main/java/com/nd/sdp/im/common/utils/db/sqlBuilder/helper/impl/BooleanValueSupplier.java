/*
 * Supplies true or false at random from a fresh Random, for boolean and Boolean return types.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.helper.impl;

import com.nd.sdp.im.common.utils.db.sqlBuilder.helper.IRandomValueSupplier;

import java.util.Random;

public class BooleanValueSupplier implements IRandomValueSupplier {
    @Override
    public Object getValue() {
        return new Random().nextBoolean();
    }
}
