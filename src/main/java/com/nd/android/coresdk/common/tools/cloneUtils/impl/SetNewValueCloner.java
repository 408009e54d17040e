/*
 * Copies a set into one from ReflectUtils.createNoArgumentInstance, cloning each non-null element
 * through the cloner ValueClonerFactory picks for that element; elements are read from a toArray()
 * snapshot, not the set's iterator.
 */
package com.nd.android.coresdk.common.tools.cloneUtils.impl;

import com.nd.android.coresdk.common.tools.cloneUtils.ValueClonerFactory;
import com.nd.android.coresdk.common.tools.cloneUtils.interfaces.IValueCloner;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

import java.util.Set;

public class SetNewValueCloner implements IValueCloner{

    @SuppressWarnings("unchecked")
    @Override
    public Object clone(Object source) {
        if (source == null){
            return null;
        }

        Set sourceSet = (Set) source;
        Set targetSet = ReflectUtils.createNoArgumentInstance(sourceSet);

        for (Object element : sourceSet.toArray()) {
            if (element == null) {
                continue;
            }
            IValueCloner elementCloner = ValueClonerFactory.INSTANCE.getCloner(element, true);
            Object newValue = elementCloner.clone(element);
            // Null clones are dropped, and clones equal to each other collapse into one entry
            // under the target set's rules.
            if (newValue != null) {
                targetSet.add(newValue);
            }
        }

        return targetSet;
    }
}
