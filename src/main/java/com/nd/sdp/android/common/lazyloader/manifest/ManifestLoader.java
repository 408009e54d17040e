/*
 * Builds one object whose implementation class is named in the app's own manifest meta-data. A
 * caller gets a loader from create, may set constructor arguments with params and their exact
 * types with paramsClass, then calls load. load reads the meta-data bundle, takes the string
 * stored under the key as a class name and passes it to Utils.reflectGet. Nothing is cached, so
 * each load reads the meta-data again and builds a new instance.
 */
package com.nd.sdp.android.common.lazyloader.manifest;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nd.sdp.android.common.lazyloader.LazyLoader;
import com.nd.sdp.android.common.lazyloader.utils.Utils;

public class ManifestLoader<T> implements LazyLoader<T> {
    private static final String TAG = "ManifestLoader";

    private final String mKey;
    private Context mApplicationContext;
    private final Class<T> mResultClass;
    private Object[] mParams;
    private Class[] mParamsClass;

    /**
     * Keeps the application context rather than the one passed in, so a long-lived loader holds no
     * Activity.
     */
    public static <T> ManifestLoader<T> create(Context context, String key, Class<T> resultClass) {
        return new ManifestLoader<>(context.getApplicationContext(), key, resultClass);
    }

    private ManifestLoader(Context ctx, String key, Class<T> clazz) {
        mApplicationContext = ctx;
        mKey = key;
        mResultClass = clazz;
    }

    public ManifestLoader<T> params(Object... params) {
        mParams = params;
        return this;
    }

    public ManifestLoader<T> paramsClass(Class... paramsClass) {
        mParamsClass = paramsClass;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T load() {
        final PackageManager manager = mApplicationContext.getPackageManager();
        try {
            final ApplicationInfo info = manager.getApplicationInfo(mApplicationContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Got null app info metadata");
                }
                return null;
            }
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Got app info metadata: " + info.metaData);
            }
            T object = null;
            // An absent key yields null, the same as a missing bundle; otherwise the value is used
            // as a class name, e.g. value a.b.Impl builds a.b.Impl.
            if (info.metaData.containsKey(mKey)) {
                object = (T) Utils.reflectGet(info.metaData.getString(mKey), mResultClass, mParams, mParamsClass);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Loaded : " + mKey);
                }
            }
            return object;
        } catch (PackageManager.NameNotFoundException e) {
            // Turned into an unchecked exception because load overrides an interface method that
            // declares none.
            throw new RuntimeException("Unable to find metadata to parse " + mResultClass.toString(), e);
        }
    }


}
