/*
 * Callback that MessageCompleteManager invokes when a completion run finishes.
 */
package com.nd.android.coresdk.message.messageComplete;

public interface MessageCompleteListener {
    void onMessageCompleteFinish();
}
