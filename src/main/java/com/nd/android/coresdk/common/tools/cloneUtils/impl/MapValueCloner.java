/*
 * Makes a shallow copy of a map: a map from ReflectUtils.createNoArgumentInstance receives all
 * source entries via putAll, so keys and values are the same objects as in the source.
 */
package com.nd.android.coresdk.common.tools.cloneUtils.impl;

import com.nd.android.coresdk.common.tools.cloneUtils.interfaces.IValueCloner;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

import java.util.Map;

public class MapValueCloner implements IValueCloner{

    @SuppressWarnings("unchecked")
    @Override
    public Object clone(Object source) {
        if (source == null){
            return null;
        }

        Map sourceMap = (Map) source;
        Map targetMap = ReflectUtils.createNoArgumentInstance(sourceMap);
        targetMap.putAll(sourceMap);
        return targetMap;
    }
}
