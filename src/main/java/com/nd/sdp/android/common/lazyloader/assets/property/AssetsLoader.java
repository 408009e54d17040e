package com.nd.sdp.android.common.lazyloader.assets.property;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.android.common.lazyloader.LazyLoader;
import com.nd.sdp.android.common.lazyloader.utils.Utils;

/**
 * The type Assets loader.
 *
 * @param <T> the type parameter
 */
public class AssetsLoader<T> implements LazyLoader<T> {

    private final Context mContext;
    private final String mPropertiesName;
    private String mKey;
    private final Class<T> mResultClass;
    private Object[] mParams;
    private Class[] mParamsClass;
    public static final String GROUP_LAZYLOAD = "lazyload/";

    private AssetsLoader(Context context, String name, String key, Class<T> resultType) {
        this.mContext = context;
        this.mPropertiesName = name;
        this.mKey = key;
        this.mResultClass = resultType;
    }

    /**
     * Instantiates a new Assets loader.
     *
     * @param context     the context
     * @param propertiesName     the name
     * @param key         the key
     * @param resultClass the result class
     */
    public static <T> AssetsLoader<T> create(Context context, String propertiesName, String key, Class<T> resultClass) {
        return new AssetsLoader<T>(context, propertiesName, key, resultClass);
    }

    /**
     * Set Instantiate param
     *
     * @param params the params
     * @return the assets loader
     */
    public AssetsLoader<T> params(Object... params) {
        this.mParams = params;
        return this;
    }

    /**
     * Set Instantiate params class
     *
     * @param paramsClass the params class
     * @return the assets loader
     */
    public AssetsLoader<T> paramsClass(Class... paramsClass) {
        this.mParamsClass = paramsClass;
        return this;
    }

    @Override
    public T load() {
        // The extension is appended here: name "foo" reads the asset lazyload/foo.properties.
        String path = GROUP_LAZYLOAD + mPropertiesName + ".properties";
        AssetsProperties properties = new AssetsProperties(mContext, path);
        String config = properties.getString(mKey, null);
        // A missing or empty key gives null instead of an instance, so callers must handle null.
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        return Utils.reflectGet(config, mResultClass, mParams, mParamsClass);
    }
}
