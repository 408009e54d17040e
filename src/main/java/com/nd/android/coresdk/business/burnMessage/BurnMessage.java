package com.nd.android.coresdk.business.burnMessage;

import com.nd.android.coresdk.business.IBusiness;
import com.nd.android.coresdk.message.interfaces.IMessage;

import rx.Observable;

/**
 * 阅后即焚 业务类: the countdown of burn-after-reading messages in a conversation.
 */
public interface BurnMessage extends IBusiness {

    /**
     * Seconds left before the message burns.
     */
    int getRemainTime(String localMsgId);

    /**
     * Emits the seconds left as the countdown runs.
     */
    Observable<Integer> getRemainTimeObservable(String localMsgId);

    boolean stopTiming(String localMsgId);

    void startTiming(String localMsgId);

    boolean isBurning(String localMsgId);

    IMessage getMessage(String localMsgId);
}
