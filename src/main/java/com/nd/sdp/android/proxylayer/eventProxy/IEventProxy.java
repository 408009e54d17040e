package com.nd.sdp.android.proxylayer.eventProxy;

import android.content.Context;

import com.nd.sdp.android.proxylayer.Sortable;

import java.util.Map;

/**
 * Sends events and opens pages for the base layer; EventProxy uses the first one.
 */
public interface IEventProxy extends Sortable {
    void sendEvent(Context context, String eventUri, Map params);

    Map[] triggerEventSync(Context context, String eventUri, Map params);

    void goPage(Context context, String url);

    void goPageForResult(String url, IPageResultCallback callback);
}
