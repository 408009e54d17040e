/*
 * Common base for message bodies. It holds the raw content string, the content type and flags for
 * feedback, conversation display and database saving, along with an optional sender. Subclasses
 * set mContentType in their constructors and override the search, recall, encode and burn hooks.
 * The default hooks return null text, true for the checks and CONTINUE for processing. Equality
 * and hashing depend only on mContent.
 */
package com.nd.android.coresdk.message.body.impl;

import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.common.tools.cloneUtils.annotation.Clonable;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageSender.IMessageSender;
import com.nd.sdp.im.common.utils.string.StringUtils;

@Clonable
abstract public class BaseBody implements IMessageBody {

    /**
     * Fallback remaining time used when no positive override has been stored.
     */
    public static final int DEFAULT_BURN_TIME = 10;

    private static final long serialVersionUID = -3312574793836778018L;
    protected String mContent;
    protected String mContentType;
    protected boolean mIsNeedFeedback = true;
    protected boolean mIsNeedShowInConversation = true;
    protected boolean mIsNeedSaveDb = true;
    protected transient IMessageSender mSender;
    /**
     * Zero means no override has been set; see getRemainTime().
     */
    private int mRemainTime = 0;

    @Override
    public String getSearchText() {
        // 返回要被搜索到文字
        return null;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public IMessageSender getSender() {
        return mSender;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public boolean isNeedAck() {
        return true;
    }

    public boolean isNeedAutoResend() {
        return true;
    }

    public boolean isValid() {
        return true;
    }

    public void setBurn() {
        // do nothing
    }

    public ProcessorResult processBusiness(IMMessage message) {
        return ProcessorResult.CONTINUE;
    }

    public String getRecallMsg() {
        return null;
    }

    @Override
    public String encode() {
        return mContent;
    }

    /**
     * Any two BaseBody subclasses with equal mContent compare equal, whatever their content type.
     * For example, a text body and a rich body that both hold "hi" are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BaseBody)) return false;


        BaseBody baseBody = (BaseBody) obj;
        if (mContent != null) {
            return mContent.equals(baseBody.mContent);
        } else {
            return baseBody.mContent == null;
        }
    }

    @Override
    public int hashCode() {
        return mContent != null ? mContent.hashCode() : 0;
    }

    public boolean isNeedFeedback() {
        return mIsNeedFeedback;
    }

    /**
     * If addExtIfNeed never stored a value, this returns getDefaultRemainTime(), which is 10 here
     * and can be overridden by subclasses.
     */
    public int getRemainTime() {
        return mRemainTime == 0 ? getDefaultRemainTime() : mRemainTime;
    }

    /**
     * Copies the message's REMAIN_TIME extension into mRemainTime. A parsed value of 0 leaves any
     * earlier value in place.
     */
    public void addExtIfNeed(IMMessage msg) {
        // remain time
        int remainTime = StringUtils.getInt(msg.getExtValue("REMAIN_TIME"));
        if (0 != remainTime) {
            mRemainTime = remainTime;
        }
    }

    public boolean isNeedSaveDb() {
        return mIsNeedSaveDb;
    }

    /**
     * A null sender is ignored, so this method can replace the current sender but cannot clear it.
     */
    public void setSender(IMessageSender sender) {
        if (null == sender) {
            return;
        }
        mSender = sender;
    }

    protected int getDefaultRemainTime() {
        return DEFAULT_BURN_TIME;
    }
}
