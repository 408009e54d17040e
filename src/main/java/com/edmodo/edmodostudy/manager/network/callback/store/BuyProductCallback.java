/*
 * Callback for a purchase that signals success with no payload.
 */
package com.edmodo.edmodostudy.manager.network.callback.store;

import com.edmodo.edmodostudy.model.callback.FailedCallback;

public interface BuyProductCallback extends FailedCallback {
    void onSuccess();
}
