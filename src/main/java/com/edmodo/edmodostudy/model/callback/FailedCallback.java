/*
 * Callback with a single no-argument method to signal a failure.
 */
package com.edmodo.edmodostudy.model.callback;

public interface FailedCallback {

    void onFailed();

}
