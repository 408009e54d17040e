/*
 * Builds every implementation registered in the app's manifest meta-data under a shared marker
 * value. The match is on entry values, not names. Each entry whose value equals the key has its
 * name used as a class name and passed to Utils.reflectGet with the same constructor arguments.
 * Usage is create, then optional params and paramsClass, then load, which rereads the meta-data on
 * each call.
 */
package com.nd.sdp.android.common.lazyloader.manifest;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nd.sdp.android.common.lazyloader.LazyLoader;
import com.nd.sdp.android.common.lazyloader.utils.Utils;

import java.util.HashSet;
import java.util.Set;

public class ManifestSetLoader<T> implements LazyLoader<Set<T>> {
    private static final String TAG = "ManifestSetLoader";

    private Context mApplicationContext;
    private String mKey;
    private Class<T> mResultClass;
    private Object[] mParams;
    private Class[] mParamsClass;

    public static <T> ManifestSetLoader<T> create(Context context, String key, Class<T> resultClass) {
        return new ManifestSetLoader<>(context.getApplicationContext(), key, resultClass);
    }

    private ManifestSetLoader(Context ctx, String key, Class<T> clazz) {
        mApplicationContext = ctx;
        mKey = key;
        mResultClass = clazz;
    }

    public ManifestSetLoader<T> params(Object... params) {
        mParams = params;
        return this;
    }

    public ManifestSetLoader<T> paramsClass(Class... paramsClass) {
        mParamsClass = paramsClass;
        return this;
    }

    @Override
    public Set<T> load() {
        // A HashSet collapses instances that are equal by equals, and its iteration order follows
        // hashing rather than manifest order.
        HashSet<T> set = new HashSet<>();
        final PackageManager manager = mApplicationContext.getPackageManager();
        try {
            final ApplicationInfo info = manager.getApplicationInfo(mApplicationContext.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle returns null, while a bundle with no matching value returns an
            // empty set.
            if (info.metaData == null) {
                Log.e(TAG, "Got null app info metadata");
                return null;
            }
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Got app info metadata: " + info.metaData);
            }

            for (String key : info.metaData.keySet()) {
                Object value = info.metaData.get(key);
                // Example: an entry named a.b.Impl whose value equals mKey builds a.b.Impl; a
                // non-string value never equals the key.
                if (mKey.equals(value)) {
                    final T object = Utils.reflectGet(key, mResultClass, mParams, mParamsClass);
                    set.add(object);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Unable to find metadata to parse " + mResultClass.toString(), e);
        }
        return set;
    }


}
