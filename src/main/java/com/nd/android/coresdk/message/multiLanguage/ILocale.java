package com.nd.android.coresdk.message.multiLanguage;

/**
 * Supplies the language that multi-language messages are shown in.
 */
public interface ILocale {

    String getLanguage();
}
