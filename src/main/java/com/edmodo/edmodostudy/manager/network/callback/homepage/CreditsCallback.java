/*
 * Callback that reports a credit count as a plain int on success.
 */
package com.edmodo.edmodostudy.manager.network.callback.homepage;

import com.edmodo.edmodostudy.model.callback.FailedCallback;

public interface CreditsCallback extends FailedCallback {
    void onSuccess(int response);
}
