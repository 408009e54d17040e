/*
 * Makes a shallow copy of a set: a set from ReflectUtils.createNoArgumentInstance receives all
 * source elements through addAll, so both sets hold the same element objects.
 */
package com.nd.android.coresdk.common.tools.cloneUtils.impl;

import com.nd.android.coresdk.common.tools.cloneUtils.interfaces.IValueCloner;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

import java.util.Set;

public class SetValueCloner implements IValueCloner{

    @SuppressWarnings("unchecked")
    @Override
    public Object clone(Object source) {
        if (source == null){
            return null;
        }

        Set sourceSet = (Set) source;
        Set targetSet = ReflectUtils.createNoArgumentInstance(sourceSet);
        targetSet.addAll(sourceSet);

        return targetSet;
    }
}
