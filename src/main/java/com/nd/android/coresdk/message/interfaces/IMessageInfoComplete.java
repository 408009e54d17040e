package com.nd.android.coresdk.message.interfaces;

import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.message.impl.IMMessage;

/**
 * Completes the information of a received message for one conversation type.
 */
public interface IMessageInfoComplete {

    ProcessorResult toComplete(IMMessage msg);
}
