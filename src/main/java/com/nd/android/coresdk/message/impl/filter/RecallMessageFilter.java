/*
 * Rejects only messages whose recall flag is 5; every other flag value, including 0, lets the
 * message through.
 */
package com.nd.android.coresdk.message.impl.filter;

import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessageFilter;

public class RecallMessageFilter implements IMessageFilter {
    @Override
    public boolean isValid(IMMessage msg) {
        int errorMessageType = msg.getRecallFlag();
        if (errorMessageType != 5) {
            return true;
        }
        return false;
    }
}
