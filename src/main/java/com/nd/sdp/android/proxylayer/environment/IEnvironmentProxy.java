package com.nd.sdp.android.proxylayer.environment;

import android.content.Context;

import com.nd.sdp.android.proxylayer.Sortable;

/**
 * The application context and the language the program runs in.
 */
public interface IEnvironmentProxy extends Sortable {
    String getLocaleLanguage();

    Context getContext();
}
