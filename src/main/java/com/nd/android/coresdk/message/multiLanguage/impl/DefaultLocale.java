/*
 * Supplies the language for multi-language messages by reading the current locale language from
 * EnvironmentProxy each time it is asked.
 */
package com.nd.android.coresdk.message.multiLanguage.impl;

import com.nd.android.coresdk.message.multiLanguage.ILocale;
import com.nd.sdp.android.proxylayer.environment.EnvironmentProxy;

public class DefaultLocale implements ILocale {

    @Override
    public String getLanguage() {
        return EnvironmentProxy.getLocaleLanguage();
    }
}
