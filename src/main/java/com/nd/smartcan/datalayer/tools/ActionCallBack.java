package com.nd.smartcan.datalayer.tools;

import android.os.Handler;
import android.os.Message;

import com.nd.smartcan.datalayer.interfaces.IActionInterface;
import com.nd.smartcan.datalayer.interfaces.ICallbackable;

/**
 * Runs an ICallbackable as an action: the action's argument goes to the callback in the obj of its
 * param message. Without a handler the callback runs on the caller's thread and its return value is
 * the action's result; with one it is posted to the handler's thread and the result is null.
 */
public class ActionCallBack implements IActionInterface {

    private final ICallbackable mCallback;
    private final Handler mHandler;

    public ActionCallBack(ICallbackable callback, Handler handler) {
        mCallback = callback;
        mHandler = handler;
    }

    @Override
    public Object doAction(Object param) {
        if (mCallback == null) {
            return null;
        }
        final Message result = Message.obtain();
        final Message paramMsg = Message.obtain();
        paramMsg.obj = param;
        if (mHandler == null) {
            return mCallback.handleCallBack(result, paramMsg);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.handleCallBack(result, paramMsg);
            }
        });
        return null;
    }
}
