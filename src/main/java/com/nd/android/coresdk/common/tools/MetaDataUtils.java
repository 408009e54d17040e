/*
 * Reads the string stored under a key in the app's manifest meta-data, splits it on commas, and
 * builds one object for each listed class that is assignable to the requested type. A missing
 * context, key, meta-data or entry yields an empty list rather than null.
 */
package com.nd.android.coresdk.common.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads implementations named in the application's manifest meta-data.
 */
public final class MetaDataUtils {

    private MetaDataUtils() {
    }

    /**
     * Creates an instance of each class named by the application meta-data under key (several
     * names are separated by commas). Names that are not classes of the given type are skipped.
     * Never null.
     */
    public static <T> List<T> initFromMetaData(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        Context context = IMSDKGlobalVariable.getContext();
        // Without a context the package manager can't be reached, so nothing is read.
        if (context == null || TextUtils.isEmpty(key)) {
            return result;
        }
        String value;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            value = metaData == null ? null : metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        // Example: " a.B, ,c.D " gives a.B, then an empty name that is skipped, then c.D.
        for (String name : value.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            try {
                Class<?> cls = Class.forName(name);
                // This check is what makes the unchecked cast below hold; a mismatch is logged and
                // skipped.
                if (!type.isAssignableFrom(cls)) {
                    ChatLog.w("MetaDataUtils", name + " is not a " + type.getName());
                    continue;
                }
                T instance = ReflectUtils.createNoArgumentInstanceFromClass((Class<T>) cls);
                if (instance != null) {
                    result.add(instance);
                }
            } catch (ClassNotFoundException e) {
                // An unknown class name only drops that entry; later names are still tried.
                e.printStackTrace();
            }
        }
        return result;
    }
}
