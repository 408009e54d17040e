package com.nd.smartcan.datalayer.interfaces;

import android.os.Message;

/**
 * A callback run by an ActionCallBack: result is an empty message for the callee, param carries
 * the job's argument in obj.
 */
public interface ICallbackable {

    Object handleCallBack(Message result, Message param);
}
