/*
 * Makes a shallow copy of a list: a list from ReflectUtils.createNoArgumentInstance receives every
 * source element via addAll, so the same element objects appear in the same order.
 */
package com.nd.android.coresdk.common.tools.cloneUtils.impl;

import com.nd.android.coresdk.common.tools.cloneUtils.interfaces.IValueCloner;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

import java.util.List;

public class ListValueCloner implements IValueCloner{

    @SuppressWarnings("unchecked")
    @Override
    public Object clone(Object source) {
        if (source == null){
            return null;
        }

        List sourceCollection = (List) source;
        List targetCollection = ReflectUtils.createNoArgumentInstance(sourceCollection);
        targetCollection.addAll(sourceCollection);

        return targetCollection;
    }
}
