/*
 * Returns the source reference unchanged, so the caller and the source share one object.
 */
package com.nd.android.coresdk.common.tools.cloneUtils.impl;

import com.nd.android.coresdk.common.tools.cloneUtils.interfaces.IValueCloner;

public class ObjectValueCloner implements IValueCloner{

    @Override
    public Object clone(Object source) {
        return source;
    }
}
