/*
 * Copies an array into a new array of the same component type and length, cloning each non-null
 * element with the cloner that ValueClonerFactory picks for that element.
 */
package com.nd.android.coresdk.common.tools.cloneUtils.impl;

import com.nd.android.coresdk.common.tools.cloneUtils.ValueClonerFactory;
import com.nd.android.coresdk.common.tools.cloneUtils.interfaces.IValueCloner;

import java.lang.reflect.Array;

public class ArrayNewValueCloner implements IValueCloner{

    @Override
    public Object clone(Object source) {
        if (source == null){
            return null;
        }

        Class componentType = source.getClass().getComponentType();
        int length = Array.getLength(source);
        Object target = Array.newInstance(componentType, length);

        for (int i = 0; i < length; i++) {
            Object element = Array.get(source, i);
            // Null slots are skipped and keep the new array's default null, so indexes line up
            // with the source.
            if (element == null) {
                continue;
            }
            IValueCloner elementCloner = ValueClonerFactory.INSTANCE.getCloner(element, true);
            Array.set(target, i, elementCloner.clone(element));
        }

        return target;
    }
}
