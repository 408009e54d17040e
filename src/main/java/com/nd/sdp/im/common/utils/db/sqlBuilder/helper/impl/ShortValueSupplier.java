/*
 * Supplies an int from 0 to 32765, since nextInt(Short.MAX_VALUE - 1) is nextInt(32766), for short
 * returns.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.helper.impl;

import com.nd.sdp.im.common.utils.db.sqlBuilder.helper.IRandomValueSupplier;

import java.util.Random;

public class ShortValueSupplier implements IRandomValueSupplier {
    @Override
    public Object getValue() {
        return new Random().nextInt(Short.MAX_VALUE-1);
    }
}
