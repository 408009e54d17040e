/*
 * Holds one IM message in two forms: @Expose/@SerializedName fields for Gson JSON, and a Parcel
 * layout for passing across Android processes. An instance is built empty, by copying another
 * IMessage through its getters, or from a Parcel. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, so any new field has to go in the same place in
 * both. The field extra holds a JSON object string that addExtraMsg grows one key at a time.
 */
package com.nd.sdp.im.transportlayer.aidl.instream;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSdpMessage implements Parcelable, IMessage {
    @Expose
    @SerializedName("send_content")
    private String sendContent = "";
    @Expose
    @SerializedName("msg_id")
    private long msgId = 0;
    @Expose
    @SerializedName("time")
    private long time = 0;
    @Expose
    @SerializedName("conv_id")
    private String conversationId = "";

    @Expose
    @SerializedName("seq")
    private int seq = 0;
    @Expose
    @SerializedName("inbox_msg_id")
    private long inboxMsgId = 0;

    @Expose
    @SerializedName("resend")
    private int resend = 0;
    @Expose
    @SerializedName("qos_flag")
    private int qosFlag = 0;
    @Expose
    @SerializedName("local_msg_id")
    private String localMsgId = "";
    @Expose
    @SerializedName("content_type")
    private String contentType = "";

    @Expose
    @SerializedName("need_feedback")
    private boolean needFeedback = false;

    @Expose
    @SerializedName("msg_seq")
    private long msgSeq = 0;

    @Expose
    @SerializedName("flag")
    private int flag = 0;

    @Expose
    @SerializedName("conv_type")
    private int conversationType = 0;

    @Expose
    @SerializedName("extra")
    private String extra = "";
    /**
     * The JSON key "exactReceivers" differs from the field name, so JSON written elsewhere must
     * use that key.
     */
    @Expose
    @SerializedName("exactReceivers")
    private List<String> privateReceivers = new ArrayList<String>();
    @Expose
    @SerializedName("attrs")
    private String attrs = "";

    private int operationType = 0;
    private int concreteMsgType = 0;

    public BaseSdpMessage() {
    }

    /**
     * Each read must match the type and position of the matching write in writeToParcel. A
     * mismatch shifts every later field and reads the wrong data.
     */
    protected BaseSdpMessage(Parcel in) {
        sendContent = in.readString();
        msgId = in.readLong();
        time = in.readLong();
        conversationId = in.readString();
        seq = in.readInt();
        inboxMsgId = in.readLong();
        resend = in.readInt();
        qosFlag = in.readInt();
        localMsgId = in.readString();
        contentType = in.readString();
        // The boolean travels as a byte: writeToParcel writes 1 or 0, and any nonzero byte is read
        // back as true.
        needFeedback = in.readByte() != 0;
        msgSeq = in.readLong();
        flag = in.readInt();
        conversationType = in.readInt();
        extra = in.readString();
        privateReceivers = in.createStringArrayList();
        operationType = in.readInt();
        concreteMsgType = in.readInt();
        attrs = in.readString();
    }

    /**
     * A null source throws IllegalArgumentException. Only the values that IMessage's getters
     * expose are copied, so operationType and concreteMsgType stay 0.
     */
    public BaseSdpMessage(IMessage message) {
        if (message == null) {
            throw new IllegalArgumentException("null message");
        }
        this.sendContent = message.getSendContent();
        this.msgId = message.getMsgId();
        this.time = message.getTime();
        this.conversationId = message.getConversationId();
        this.seq = message.getSeq();
        this.inboxMsgId = message.getInboxMsgId();
        this.resend = message.getResend();
        this.qosFlag = message.getQosFlag();
        this.localMsgId = message.getLocalMsgID();
        this.contentType = message.getContentType();
        this.needFeedback = message.isNeedFeedback();
        this.msgSeq = message.getMsgSeq();
        this.flag = message.getFlag();
        this.conversationType = message.getConversationType();
        this.privateReceivers = message.getPrivateReceivers();
        this.attrs = message.getAttrs();
        // extra is copied only from another BaseSdpMessage; for any other IMessage it keeps its
        // default empty string.
        if (message instanceof BaseSdpMessage) {
            this.extra = ((BaseSdpMessage) message).getExtraMsg();
        }
    }

    /**
     * Null keys or values are ignored. An empty extra starts a new JSON object; otherwise the
     * existing text is parsed and the key is added or replaced. For example, "" with ("a","1")
     * gives {"a":"1"}, and a later ("a","2") gives {"a":"2"}.
     */
    public void addExtraMsg(String key, String value) {
        if (key != null && value != null) {
            try {
                JSONObject extraJson;
                if (TextUtils.isEmpty(this.extra)) {
                    extraJson = new JSONObject();
                } else {
                    extraJson = new JSONObject(this.extra);
                }

                extraJson.put(key, value);
                this.extra = extraJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public String getExtraMsg() {
        return this.extra;
    }

    public void setTypeInfo(int operationType, int concreteMsgType) {
        this.setOperationType(operationType);
        this.setConcreteMsgType(concreteMsgType);
    }

    @Override
    public String getSendContent() {
        return sendContent;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public int getSeq() {
        return seq;
    }

    @Override
    public long getInboxMsgId() {
        return inboxMsgId;
    }

    @Override
    public int getResend() {
        return resend;
    }

    /**
     * In this class the method only assigns the field; nothing else is written.
     */
    @Override
    public void setResendAndSave(int resend) {
        this.resend = resend;
    }

    @Override
    public int getQosFlag() {
        return qosFlag;
    }

    @Override
    public String getLocalMsgID() {
        return localMsgId;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public boolean isNeedFeedback() {
        return this.needFeedback;
    }

    @Override
    public long getMsgSeq() {
        return msgSeq;
    }

    @Override
    public int getConversationType() {
        return conversationType;
    }

    @Override
    public int getFlag() {
        return flag;
    }

    public void setPrivateReceivers(List<String> privateReceivers) {
        this.privateReceivers = privateReceivers;
    }

    @Override
    public List<String> getPrivateReceivers() {
        return privateReceivers;
    }

    @Override
    public String getAttrs() {
        return attrs;
    }

    /**
     * Returns operationType, the value set by setOperationType or by setTypeInfo.
     */
    public int getMessageType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getConcreteMsgType() {
        return concreteMsgType;
    }

    public void setConcreteMsgType(int concreteMsgType) {
        this.concreteMsgType = concreteMsgType;
    }

    @Override
    public String toString() {
        // Shows identifiers and extra but leaves out sendContent. It prints msgSeq under the label
        // seq, not the seq field.
        return "msgid:" + msgId + " time:" + time + " seq:" + msgSeq + " convid:" + conversationId + " inboxid:" + inboxMsgId
                + " localmsgid:" + localMsgId + " contenttype:" + contentType + " extra:" + extra;
    }

    public String getSingleLineContent() {
        // Removes only CRLF pairs, so "a\r\nb" becomes "ab" while a lone "\n" stays. sendContent
        // must be non-null.
        return sendContent.replace("\r\n", "");
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract read by the Parcel constructor. The string list and the
     * two type fields sit between extra and attrs.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sendContent);
        dest.writeLong(msgId);
        dest.writeLong(time);
        dest.writeString(conversationId);
        dest.writeInt(seq);
        dest.writeLong(inboxMsgId);
        dest.writeInt(resend);
        dest.writeInt(qosFlag);
        dest.writeString(localMsgId);
        dest.writeString(contentType);
        dest.writeByte((byte) (needFeedback ? 1 : 0));
        dest.writeLong(msgSeq);
        dest.writeInt(flag);
        dest.writeInt(conversationType);
        dest.writeString(extra);
        dest.writeStringList(privateReceivers);
        dest.writeInt(operationType);
        dest.writeInt(concreteMsgType);
        dest.writeString(attrs);
    }

    public static final Creator<BaseSdpMessage> CREATOR = new Creator<BaseSdpMessage>() {
        public BaseSdpMessage createFromParcel(Parcel source) {
            return new BaseSdpMessage(source);
        }

        public BaseSdpMessage[] newArray(int size) {
            return new BaseSdpMessage[size];
        }
    };
}
