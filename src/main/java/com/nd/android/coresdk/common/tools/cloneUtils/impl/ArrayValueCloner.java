/*
 * Makes a shallow copy of an array: a new array with the same component type and length whose
 * slots hold the very same element values, so element objects are shared with the source.
 */
package com.nd.android.coresdk.common.tools.cloneUtils.impl;

import com.nd.android.coresdk.common.tools.cloneUtils.interfaces.IValueCloner;

import java.lang.reflect.Array;

public class ArrayValueCloner implements IValueCloner{

    @Override
    public Object clone(Object source) {
        if (source == null){
            return null;
        }

        Class componentType = source.getClass().getComponentType();
        int length = Array.getLength(source);
        Object target = Array.newInstance(componentType, length);

        for (int i = 0; i < length; i++) {
            Array.set(target, i, Array.get(source, i));
        }

        return target;
    }
}
