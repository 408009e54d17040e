/*
 * Loads a properties file from the app's assets once, in the constructor, and answers lookups from
 * that in-memory copy. Errors are printed and leave the copy empty.
 */
package com.nd.sdp.android.common.lazyloader.assets.property;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A properties file read from the app's assets. A file that is missing or unreadable has no keys.
 */
public class AssetsProperties {
    private final Properties mProperties = new Properties();

    public AssetsProperties(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            mProperties.load(in);
        } catch (IOException e) {
            // The failure is swallowed, so every later getString returns its default.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    // The stream is closed whether or not loading succeeded.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getString(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}
