package com.nd.smartcan.frame.orm.ormutil;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Field;

/**
 * Whether a class is an ORM table.
 */
public final class AnnotationUtils {

    private AnnotationUtils() {
    }

    /**
     * True when the class or one of its superclasses is a @DatabaseTable or has a @DatabaseField.
     */
    public static boolean classHasAnnotations(Class<?> clazz) {
        for (Class<?> cls = clazz; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            if (cls.isAnnotationPresent(DatabaseTable.class)) {
                return true;
            }
            for (Field field : cls.getDeclaredFields()) {
                if (field.isAnnotationPresent(DatabaseField.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
