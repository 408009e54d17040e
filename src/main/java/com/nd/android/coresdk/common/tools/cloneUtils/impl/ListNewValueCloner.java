/*
 * Deep-copies a list: the target list comes from ReflectUtils.createNoArgumentInstance on the
 * source, and each element is cloned by the cloner ValueClonerFactory returns for the element's
 * class.
 */
package com.nd.android.coresdk.common.tools.cloneUtils.impl;

import com.nd.android.coresdk.common.tools.cloneUtils.ValueClonerFactory;
import com.nd.android.coresdk.common.tools.cloneUtils.interfaces.IValueCloner;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

import java.util.List;

public class ListNewValueCloner implements IValueCloner{

    @SuppressWarnings("unchecked")
    @Override
    public Object clone(Object source) {
        if (source == null){
            return null;
        }

        List sourceCollection = (List) source;
        List targetCollection = ReflectUtils.createNoArgumentInstance(sourceCollection);

        for (Object element : sourceCollection ) {
            // Null elements and null clone results are dropped rather than kept, so [a, null, b]
            // yields a two-element list and later indexes shift.
            if (element == null) {
                continue;
            }
            IValueCloner elementCloner = ValueClonerFactory.INSTANCE.getCloner(element.getClass(), true);
            Object value = elementCloner.clone(element);
            if (value != null) {
                targetCollection.add(value);
            }
        }

        return targetCollection;
    }
}
