/*
 * Forwarded-message entry that adds two pieces of JSON-ignored state to the bean: the decoded
 * IMessage, cached on first use, and an upload-success flag. It is built either from a
 * ForwardMessageBean, by copying all six fields, or by Jackson when a ForwardMessageItemList is
 * read.
 */
package com.nd.android.coresdk.message.forward;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.android.coresdk.message.messageCodec.MessageDecoder;

import java.io.Serializable;

public class ForwardMessageItem extends ForwardMessageBean implements Serializable {

    /**
     * Null until setMessage is called or getMessage decodes the content.
     */
    @JsonIgnore
    private IMessage message = null;

    /**
     * Starts true, so an item counts as uploaded until setIsUploadSuccess(false) is called.
     */
    @JsonIgnore
    private boolean uploadSuccess = true;

    public ForwardMessageItem() {

    }

    @JsonIgnore
    public ForwardMessageItem(ForwardMessageBean messageBean) {
        setContent(messageBean.getContent());
        setTime(messageBean.getTime());
        setMsgId(messageBean.getMsgId());
        setCustomType(messageBean.getCustomType());
        setConversationId(messageBean.getConversationId());
        setSender(messageBean.getSender());
    }

    @JsonIgnore
    public void setMessage(IMessage message) {
        this.message = message;
    }

    @JsonIgnore
    public IMessage getMessage() {
        // Decodes only when nothing is cached and there is no custom type, so an item with a
        // custom type returns null unless setMessage supplied one. A null decode result is not
        // cached, so the next call tries again.
        if (message == null && TextUtils.isEmpty(getCustomType())) {
            message = MessageDecoder.parseChatContent(getContent(), getSender(), getMsgId(), getTime(), 0L,
                    getConversationId(), true, 0);
        }

        return message;
    }

    /**
     * Requires the other object to be a ForwardMessageItem and otherwise defers to the bean
     * fields. It ignores message and uploadSuccess, which keeps it consistent with the inherited
     * hash.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (this == object) {
            return true;
        }

        if (!(object instanceof ForwardMessageItem)) {
            return false;
        }

        if (!super.equals(object)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @JsonIgnore
    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    @JsonIgnore
    public void setIsUploadSuccess(boolean isSuccess) {
        this.uploadSuccess = isSuccess;
    }
}
