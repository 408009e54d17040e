/*
 * Finds the methods that carry a receive-events annotation across a class and its ancestors, and
 * caches the resulting array per class in a static concurrent map. Later lookups for the same
 * class then skip reflection.
 */
package com.nd.android.commons.bus.inner;

import com.nd.android.commons.bus.inner.base.MethodSpec;
import com.nd.android.commons.bus.inner.base.ReflectionUtils;
import com.nd.android.commons.bus.inner.bus.ReceiveEventsAnn;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class ClassSpecRegistry {

    /** 缓存Class中的getReceiveEventsSpecs信息 */
    private static final ConcurrentHashMap<Class<?>, MethodSpec<ReceiveEventsAnn>[]> RECEIVE_EVENTS_SPECS = new ConcurrentHashMap<>();

    public static MethodSpec<ReceiveEventsAnn>[] getReceiveEventsSpecs(Class<?> clazz){
        MethodSpec[] specs = RECEIVE_EVENTS_SPECS.get(clazz);
        // On a cache miss two threads may both scan the same class. The later put replaces the
        // array with an equivalent one, so the race only costs repeated work.
        if(specs == null){
            ArrayList<MethodSpec> list = new ArrayList<>();
            // The hierarchy list starts at the topmost class, so annotated methods of superclasses
            // come before those of subclasses.
            for (Class<?> klass : ReflectionUtils.buildClassHierarchy(clazz)) {
                for (Method method : klass.getDeclaredMethods()) {
                    ReceiveEventsAnn ann = AnnBuilder.getReceiveEventsAnn(method);
                    if(ann != null) list.add(new MethodSpec<>(method, ann));
                }
            }
            // An empty array is also cached, so a class with no annotated methods is not scanned
            // again.
            specs = list.toArray(new MethodSpec[list.size()]);
            RECEIVE_EVENTS_SPECS.put(clazz, specs);
        }
        return specs;
    }

}
