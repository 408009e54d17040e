/*
 * Copies a map into one from ReflectUtils.createNoArgumentInstance, reusing each key as is and
 * cloning each value with the cloner ValueClonerFactory returns for the value's class.
 */
package com.nd.android.coresdk.common.tools.cloneUtils.impl;

import com.nd.android.coresdk.common.tools.cloneUtils.ValueClonerFactory;
import com.nd.android.coresdk.common.tools.cloneUtils.interfaces.IValueCloner;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

import java.util.Map;

public class MapNewValueCloner implements IValueCloner{

    @SuppressWarnings("unchecked")
    @Override
    public Object clone(Object source) {
        if (source == null){
            return null;
        }

        Map sourceMap = (Map) source;
        Map targetMap = ReflectUtils.createNoArgumentInstance(sourceMap);

        for (Object o : sourceMap.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // A null value, or a value whose clone comes back null, leaves its key out of the
            // target instead of mapping it to null; e.g. {a=1, b=null} copies to {a=1}.
            if (value == null) {
                continue;
            }

            IValueCloner valueCloner = ValueClonerFactory.INSTANCE.getCloner(value.getClass(), true);
            Object newValue = valueCloner.clone(value);
            if (newValue != null) {
                targetMap.put(key, newValue);
            }
        }

        return targetMap;
    }
}
