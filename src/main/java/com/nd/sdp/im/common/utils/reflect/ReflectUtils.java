package com.nd.sdp.im.common.utils.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates instances and reads generic type arguments by reflection. Constructors are used whatever
 * their visibility. A failure is printed and gives null.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * A new instance of clazz from its no-argument constructor, or null.
     */
    public static <T> T createNoArgumentInstanceFromClass(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        return createByConstructor(clazz, new Object[0]);
    }

    /**
     * A new instance of the same class as source, from its no-argument constructor, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createNoArgumentInstance(T source) {
        if (source == null) {
            return null;
        }
        return (T) createNoArgumentInstanceFromClass(source.getClass());
    }

    /**
     * A new instance of the same class as source, from the constructor that takes params.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createByConstructor(T source, Object[] params) {
        if (source == null) {
            return null;
        }
        return (T) createByConstructor(source.getClass(), params);
    }

    /**
     * A new instance of clazz from the declared constructor whose parameters accept params (a null
     * param fits any parameter that is not primitive), or null when there is none or it throws.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createByConstructor(Class<T> clazz, Object[] params) {
        if (clazz == null) {
            return null;
        }
        Object[] args = params == null ? new Object[0] : params;
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            if (accepts(constructor.getParameterTypes(), args)) {
                try {
                    constructor.setAccessible(true);
                    return (T) constructor.newInstance(args);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        new NoSuchMethodException(clazz.getName() + " has no constructor for " + args.length + " arguments").printStackTrace();
        return null;
    }

    /**
     * The class of the first type argument that the class hierarchy of clazz binds, e.g. Foo for
     * "class FooDao extends SimpleDao&lt;Foo&gt;"; null when none is bound to a class.
     */
    public static Class getTypicalClass(Class clazz) {
        for (Class cls = clazz; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    return (Class) argument;
                }
                if (argument instanceof ParameterizedType) {
                    return (Class) ((ParameterizedType) argument).getRawType();
                }
            }
        }
        return null;
    }

    /**
     * A new instance of the class that getTypicalClass finds for clazz, or null.
     */
    public static Object createTypicalInstance(Class clazz) {
        return createNoArgumentInstanceFromClass(getTypicalClass(clazz));
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        return Character.class;
    }
}
