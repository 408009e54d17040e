/*
 * Carries one completion result back to the caller: the messages list (copied into its own list at
 * construction), the smallest message id reached and whether completion is finished.
 * ConvMsgCompleteImpl builds one on each of its return paths.
 */
package com.nd.android.coresdk.business.convMsgComplete;

import com.nd.android.coresdk.message.interfaces.IMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息补全结果的实现类
 */
public class ConMessageResultImpl implements IConvMessageResult {
    ConMessageResultImpl(List<IMessage> messageList, long minMsgId, boolean isFinish){
        mMessageList.addAll(messageList);
        this.mMinMsgId = minMsgId;
        this.mIsFinish = isFinish;
    }

    private List<IMessage> mMessageList = new ArrayList<>();
    private long mMinMsgId;
    private boolean mIsFinish;
    @Override
    public List<IMessage> getMessageList() {
        return mMessageList;
    }

    @Override
    public long getMinMsgId() {
        return mMinMsgId;
    }

    @Override
    public boolean isFinish() {
        return mIsFinish;
    }
}
