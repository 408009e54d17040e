/*
 * Fallback environment used when no other implementation is loaded: it reports the JVM default
 * locale's language code and supplies no Context, so callers get null.
 */
package com.nd.sdp.android.proxylayer.environment;

import android.content.Context;

import java.util.Locale;

/**
 * 默认实现类
 */

public class DefaultEnvironmentProxy implements IEnvironmentProxy {

    @Override
    public String getLocaleLanguage() {
        Locale currentLocale = Locale.getDefault();
        return currentLocale.getLanguage();
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
