/*
 * Returns the source reference itself, so null stays null and nothing new is allocated.
 */
package com.nd.android.coresdk.common.tools.cloneUtils.impl;

import com.nd.android.coresdk.common.tools.cloneUtils.interfaces.IValueCloner;

/**
 * 直接将原来的值赋值，适用于基本类型、String等不需要拷贝直接复制值的类型
 */
public class DefaultValueCloner implements IValueCloner {

    @Override
    public Object clone(Object source) {
        return source;
    }
}
