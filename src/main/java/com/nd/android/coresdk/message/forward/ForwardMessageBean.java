/*
 * Describes one message inside a forwarded bundle: sender, id, conversation, time, content and
 * custom type. Jackson maps it to JSON and ignores unknown fields. Value equality and hashing
 * cover all six fields. ForwardMessageItem extends this class with decoded-message state that it
 * leaves out of both.
 */
package com.nd.android.coresdk.message.forward;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ForwardMessageBean implements Serializable {

    /**
     * Fields start as empty strings or zero, so a bean built without data, or read from JSON that
     * lacks a field, holds no null there unless a setter or an explicit JSON null sets one.
     */
    @JsonProperty("sender")
    private String sender = "";

    @JsonProperty("msg_id")
    private long msgId = 0L;

    @JsonProperty("conv_id")
    private String conversationId = "";

    @JsonProperty("time")
    private long time = 0;

    @JsonProperty("content")
    private String content = "";

    @JsonProperty("custom_type")
    private String customType = "";

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    /**
     * Compares the two longs directly and each string null-safely, so two null strings count as
     * equal; a subclass instance also passes the instanceof check here.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (this == object) {
            return true;
        }

        if (!(object instanceof ForwardMessageBean)) {
            return false;
        }

        ForwardMessageBean that = (ForwardMessageBean) object;

        if (msgId != that.msgId) {
            return false;
        }
        if (time != that.time) {
            return false;
        }
        if (sender != null ? !sender.equals(that.sender) : that.sender != null) {
            return false;
        }
        if (conversationId != null ? !conversationId.equals(that.conversationId) : that.conversationId != null) {
            return false;
        }
        if (content != null ? !content.equals(that.content) : that.content != null) {
            return false;
        }
        return customType != null ? customType.equals(that.customType) : that.customType == null;
    }

    /**
     * Uses the usual 31-multiplier hash over the same six fields that equals compares, so equal
     * beans get equal hashes; a null string contributes 0.
     */
    @Override
    public int hashCode() {
        int result = sender != null ? sender.hashCode() : 0;
        // Folds the 64-bit id into 32 bits by XOR of its halves: msgId 4294967297 has high half 1
        // and low half 1, so it folds to 0.
        result = 31 * result + (int) (msgId ^ (msgId >>> 32));
        result = 31 * result + (conversationId != null ? conversationId.hashCode() : 0);
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (customType != null ? customType.hashCode() : 0);
        return result;
    }
}
