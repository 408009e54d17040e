/*
 * Hands the copy entirely to ObjectCloner.partialClone and returns its result unchanged, null
 * handling included.
 */
package com.nd.android.coresdk.common.tools.cloneUtils.impl;

import com.nd.android.coresdk.common.tools.cloneUtils.ObjectCloner;
import com.nd.android.coresdk.common.tools.cloneUtils.interfaces.IValueCloner;

public class ObjectNewValueCloner implements IValueCloner{

    @Override
    public Object clone(Object source) {
        return ObjectCloner.partialClone(source);
    }
}
