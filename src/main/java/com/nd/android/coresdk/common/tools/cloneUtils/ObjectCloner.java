/*
 * Copies objects in two ways. cloneObject finds the nearest declared clone() on the object's class
 * chain and invokes it reflectively. partialClone creates a fresh instance through
 * ReflectUtils.createByConstructor with the given arguments, then copies selected fields from the
 * source. Each field is copied through a cloner that ValueClonerFactory picks for its value. The
 * per-class field list lives in a shared static cache and is built and used while holding the
 * source class's monitor.
 */
package com.nd.android.coresdk.common.tools.cloneUtils;

import com.nd.android.coresdk.common.tools.cloneUtils.annotation.Clonable;
import com.nd.android.coresdk.common.tools.cloneUtils.annotation.CloneIgnore;
import com.nd.android.coresdk.common.tools.cloneUtils.annotation.CloneObjectsInContainer;
import com.nd.android.coresdk.common.tools.cloneUtils.interfaces.IValueCloner;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于反射机制，利用缓存，高效的对象的克隆实现
 */
public class ObjectCloner {

    /**
     * Maps a class to the fields partialClone copies for it; once stored, an entry is reused and
     * not rebuilt.
     */
    private static Map<Class, List<Field>> fieldCache = new ConcurrentHashMap<Class, List<Field>>();

    public static <T> T cloneObject(T obj) throws CloneNotSupportedException {
        if (obj == null) {
            return null;
        } else if (!(obj instanceof Cloneable)) {
            throw new CloneNotSupportedException();
        }

        Method cloneMethod = findCloneMethod(obj);
        if (cloneMethod == null) {
            throw new CloneNotSupportedException();
        }
        return invokeCloneMethod(obj, cloneMethod);
    }

    /**
     * setAccessible lets a protected clone() be called from here. A CloneNotSupportedException
     * thrown inside clone() is unwrapped and rethrown as is. Any other failure inside it becomes
     * an Error, and an access failure becomes an IllegalAccessError.
     */
    private static <T> T invokeCloneMethod(T obj, Method cloneMethod) throws CloneNotSupportedException {
        try {
            cloneMethod.setAccessible(true);
            return (T) cloneMethod.invoke(obj, (Object[]) null);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof CloneNotSupportedException) {
                throw (CloneNotSupportedException) cause;
            } else {
                throw new Error("Unexpected exception", cause);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    /**
     * Walks up from the runtime class and returns the first clone() that a class declares itself;
     * Object is never checked. So a chain with no override yields null, while a subclass of
     * ClonableObject resolves to ClonableObject.clone.
     */
    private static <T> Method findCloneMethod(T obj) {
        Class cls = obj.getClass();

        while (cls != Object.class) {
            try {
                return cls.getDeclaredMethod("clone", (Class[]) null);
            } catch (NoSuchMethodException e) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }

    /**
     * The new instance keeps whatever its constructor set for any field that is not copied,
     * including fields whose source value is null.
     */
    public static <T> T partialClone(T source, Object... constructorParams) {
        if (source == null) {
            return null;
        }

        T object = (T) ReflectUtils.createByConstructor(source, constructorParams);
        copyCloneableFields(source, object);
        return object;
    }

    private static void copyCloneableFields(Object source, Object target) {
        // Mismatched runtime classes copy nothing, since the cached fields belong to one exact
        // class.
        if (source == null || target == null || source.getClass() != target.getClass()) {
            return;
        }

        // Locking the Class object keeps two threads from building the same class's field list at
        // once, and it also makes partial clones of that class run one at a time.
        synchronized (source.getClass()) {
            Class cls = source.getClass();

            if (fieldCache.get(cls) == null) {
                List<Field> cloneableFields;
                LinkedList<Class> hierarchy = new LinkedList<Class>();
                collectClassHierarchy(cls, hierarchy);
                // An empty hierarchy means no class below Object carries @Clonable. Nothing is
                // copied and nothing is cached, so the lookup repeats on the next call.
                if (hierarchy.isEmpty()) {
                    return;
                }
                cloneableFields = collectCloneableFields(hierarchy);
                fieldCache.put(cls, cloneableFields);
            }
            copyFieldValues(source, target);
        }
    }

    private static <T> void copyFieldValues (T source, T target) {
        for (Field field : getCachedFields(source.getClass())) {
            copyField(source, target, field);
        }
    }

    private static <T> void copyField(T source, T target, Field field) {
        field.setAccessible(true);
        try {
            Object fieldValue = field.get(source);
            if (fieldValue == null) {
                return;
            }
            CloneObjectsInContainer objectsInContainer = field.getAnnotation(CloneObjectsInContainer.class);
            IValueCloner valueCloner = ValueClonerFactory.INSTANCE.getCloner(fieldValue, objectsInContainer != null);
            if (valueCloner != null) {
                field.set(target, valueCloner.clone(fieldValue));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fallback lists only cls's own non-final fields, statics included, with none of the
     * hierarchy or annotation filtering of collectCloneableFields. copyCloneableFields fills the
     * cache before copying, so on that path this just returns the cached entry.
     */
    private static List<Field> getCachedFields(Class cls) {
        List<Field> ret = fieldCache.get(cls);
        if (ret == null) {
            ret = new ArrayList<Field>();
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isFinal(modifiers)) {// 忽略所有final类型的域
                    ret.add(field);
                }
            }
            fieldCache.put(cls, ret);
        }

        return ret;
    }

    private static List<Field> collectCloneableFields(LinkedList<Class> hierarchy) {
        List<Field> ret = new ArrayList<Field>();
        Iterator itr = hierarchy.iterator();
        while (itr.hasNext()) {
            Class c = (Class) itr.next();
            Field[] fields = c.getDeclaredFields();

            for (Field field : fields) {
                int modifiers = field.getModifiers();
                if (!Modifier.isFinal(modifiers) &&// 忽略所有final类型的域
                        !Modifier.isStatic(modifiers) &&// 忽略所有static类型的域（序列化过程中会忽略）
                        !Modifier.isTransient(modifiers) &&// 忽略所有transient类型的域
                        (field.getAnnotation(CloneIgnore.class) == null)// 可忽略注解
                        ) {
                    ret.add(field);
                }
            }
        }
        return ret;
    }

    private static void collectClassHierarchy(Class<?> clazz, LinkedList<Class> list) {
        if (clazz == null || clazz == Object.class) {
            list.clear();
            return;
        }
        Clonable cloneable = clazz.getAnnotation(Clonable.class);
        list.add(clazz);
        if (cloneable == null) {
            collectClassHierarchy(clazz.getSuperclass(), list);
        }
    }
}
