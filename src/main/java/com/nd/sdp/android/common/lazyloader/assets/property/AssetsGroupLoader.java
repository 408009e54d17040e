package com.nd.sdp.android.common.lazyloader.assets.property;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.nd.sdp.android.common.lazyloader.LazyLoader;
import com.nd.sdp.android.common.lazyloader.utils.Utils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds one object per properties file in the asset folder lazyload/<group>, using the class
 * named by the key's value.
 */
public class AssetsGroupLoader<T> implements LazyLoader<Set<T>> {

    private final Context mContext;
    private final String mGroup;
    private String mKey;
    private Class<T> mResultClass;
    private Object[] mParams;
    private Class[] mParamsClass;
    public static final String GROUP_LAZYLOAD = "lazyload/";

    /**
     * Instantiates a new Assets group loader.
     *
     * @param context     the context
     * @param group       the group
     * @param key         the key
     * @param resultClass the result class
     */
    public static <T> AssetsGroupLoader<T> create(Context context, String group, String key, Class<T> resultClass) {
        return new AssetsGroupLoader<T>(context, group, key, resultClass);
    }

    private AssetsGroupLoader(Context context, String group, String key, Class<T> resultType) {
        this.mContext = context;
        this.mGroup = group;
        this.mKey = key;
        this.mResultClass = resultType;
    }

    /**
     * Set Instantiate param
     *
     * @param params the params
     * @return the assets group loader
     */
    public AssetsGroupLoader<T> params(Object... params) {
        this.mParams = params;
        return this;
    }

    /**
     * Set Instantiate params class
     *
     * @param paramsClass the params class
     * @return the assets group loader
     */
    public AssetsGroupLoader<T> paramsClass(Class... paramsClass) {
        this.mParamsClass = paramsClass;
        return this;
    }

    @Override
    public Set<T> load() {
        Set<T> implementList = new HashSet<>();

        AssetManager am = mContext.getResources().getAssets();

        String config;
        AssetsProperties properties;
        try {
            String path = GROUP_LAZYLOAD + mGroup;
            String[] list = am.list(path);
            // Every entry in the folder is read as a properties file, and entries without the key
            // are skipped.
            for (String itemName : list) {
                properties = new AssetsProperties(mContext, path + "/" + itemName);
                config = properties.getString(mKey, null);
                if (!TextUtils.isEmpty(config)) {
                    // Results go into a HashSet, so entries equal by equals collapse into one and
                    // order is not kept.
                    implementList.add((T) Utils.reflectGet(config, mResultClass, mParams, mParamsClass));
                }
            }
            return implementList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new HashSet<>();
    }
}
