/*
 * Picks the IValueCloner used to copy one field value during partialClone. There are two tables
 * keyed by type name: one for ordinary fields, and one for fields marked @CloneObjectsInContainer,
 * chosen when parseContainer is true. A value's runtime class is first reduced to a key class
 * (List, Map, Set, Number, array marker, or the class itself), and that mapping is cached per
 * runtime class. A key with no entry falls back to the table's "default" cloner, so a cloner is
 * always returned.
 */
package com.nd.android.coresdk.common.tools.cloneUtils;

import com.nd.android.coresdk.common.tools.cloneUtils.impl.ArrayNewValueCloner;
import com.nd.android.coresdk.common.tools.cloneUtils.impl.ArrayValueCloner;
import com.nd.android.coresdk.common.tools.cloneUtils.impl.DefaultValueCloner;
import com.nd.android.coresdk.common.tools.cloneUtils.impl.ListNewValueCloner;
import com.nd.android.coresdk.common.tools.cloneUtils.impl.ListValueCloner;
import com.nd.android.coresdk.common.tools.cloneUtils.impl.MapNewValueCloner;
import com.nd.android.coresdk.common.tools.cloneUtils.impl.MapValueCloner;
import com.nd.android.coresdk.common.tools.cloneUtils.impl.ObjectNewValueCloner;
import com.nd.android.coresdk.common.tools.cloneUtils.impl.ObjectValueCloner;
import com.nd.android.coresdk.common.tools.cloneUtils.impl.SetNewValueCloner;
import com.nd.android.coresdk.common.tools.cloneUtils.impl.SetValueCloner;
import com.nd.android.coresdk.common.tools.cloneUtils.interfaces.IValueCloner;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据克隆工厂
 */
public enum ValueClonerFactory {

    /**
     * Single shared instance; its tables are filled once when the enum is initialised.
     */
    INSTANCE;

    /**
     * Keys are the names of Number, String, java.lang.reflect.Array (used as the key for every
     * array), List, Map and Set, plus the literal "default".
     */
    private Map<String, IValueCloner> cloners;
    private Map<String, IValueCloner> newCloners;
    /**
     * Maps a concrete runtime class, such as ArrayList, to the key class resolveTypeKey chose for
     * it.
     */
    private Map<Class, Class> typeCache;

    ValueClonerFactory() {
        initCloners();
        initNewCloners();
        typeCache = new ConcurrentHashMap<Class, Class>();
    }

    private void initCloners() {
        cloners = new HashMap<String, IValueCloner>();

        DefaultValueCloner defaultValueCloner = new DefaultValueCloner();
        // 针对基本数据类型使用默认克隆方式
        cloners.put(Number.class.getName(), defaultValueCloner);
        // String is matched by exact class, since resolveTypeKey returns String.class itself.
        // Boolean and Character are not Numbers, so they reach the default cloner.
        cloners.put(String.class.getName(), defaultValueCloner);

        cloners.put(Array.class.getName(), new ArrayValueCloner());
        cloners.put(List.class.getName(), new ListValueCloner());
        cloners.put(Map.class.getName(), new MapValueCloner());
        cloners.put(Set.class.getName(), new SetValueCloner());

        // Fallback for any key class without its own entry, such as user types, Boolean or
        // Character.
        cloners.put("default", new ObjectValueCloner());
    }

    private void initNewCloners() {
        newCloners = new HashMap<String, IValueCloner>();
        DefaultValueCloner defaultValueCloner = new DefaultValueCloner();
        // 针对基本数据类型使用默认克隆方式
        newCloners.put(Number.class.getName(), defaultValueCloner);
        newCloners.put(String.class.getName(), defaultValueCloner);

        newCloners.put(Array.class.getName(), new ArrayNewValueCloner());
        newCloners.put(List.class.getName(), new ListNewValueCloner());
        newCloners.put(Map.class.getName(), new MapNewValueCloner());
        newCloners.put(Set.class.getName(), new SetNewValueCloner());

        newCloners.put("default", new ObjectNewValueCloner());
    }

    /**
     * fieldValue must be non-null, since its class is read. E.g. an ArrayList resolves to List and
     * gets ListValueCloner, or ListNewValueCloner when parseContainer is true. An Integer resolves
     * to Number and gets DefaultValueCloner, and a user class Foo gets the "default"
     * ObjectValueCloner.
     */
    public IValueCloner getCloner(Object fieldValue, boolean parseContainer) {
        Map<String, IValueCloner> selectedClonerFactory = parseContainer ? newCloners : cloners;

        Class resolvedClass;
        IValueCloner valueCloner = null;
        resolvedClass = resolveTypeKey(fieldValue);
        valueCloner = selectedClonerFactory.get(resolvedClass.getName());

        if (valueCloner == null) {// 这里针对一些不支持的数据类型，采用默认克隆方案，至于是否能克隆，由对应的方法处理
            valueCloner = selectedClonerFactory.get("default");
        }
        return valueCloner;
    }

    /**
     * Checks run in a fixed order, so a value that is both a List and a Set resolves to List. The
     * result depends only on the class, so callers that miss the cache at the same time store the
     * same value.
     */
    private Class resolveTypeKey(Object fieldValue) {
        Class cls = fieldValue.getClass();
        if (typeCache.get(cls) != null) {
            return typeCache.get(cls);
        } else {
            Class ret = null;
            if (fieldValue instanceof List) {
                ret = List.class;
            } else if (fieldValue instanceof Map) {
                ret = Map.class;
            } else if (fieldValue instanceof Set) {
                ret = Set.class;
            } else if (fieldValue instanceof Number) {
                ret = Number.class;
            } else if (cls.isArray()) {
                ret = Array.class;
            } else {
                ret = cls;
            }
            typeCache.put(cls, ret);
            return ret;
        }
    }
}
