/*
 * Supplies a random double in [0.0, 1.0) from a fresh Random, for double and Double returns.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.helper.impl;

import com.nd.sdp.im.common.utils.db.sqlBuilder.helper.IRandomValueSupplier;

import java.util.Random;

public class DoubleValueSupplier implements IRandomValueSupplier {
    @Override
    public Object getValue() {
        return new Random().nextDouble();
    }
}
