/*
 * Represents one chat message both as a row of the messages table, mapped through the ORM
 * annotations, and as the payload handed to the transport for sending. A new message is built from
 * a body, which supplies the content type and raw text, and then gets a local id and a sequence
 * number. A loaded row goes instead through initData, which parses the body back from mContentType
 * and rawMessage, and initHeaderAndExt, which rebuilds the header and ext maps from their stored
 * strings. addExt, removeExt and addHeader keep those stored strings in step with the maps, and
 * pack and getSendContent serialise everything before sending. Ack, resend, feedback and business
 * rules come from the body when it is a BaseBody, and the sender and save rules come from an
 * optional decorator.
 */
package com.nd.android.coresdk.message.impl;

import android.text.TextUtils;

import com.nd.android.coresdk.common.IMSDKGlobalVariable;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.common.orm.frame.annotation.Column;
import com.nd.android.coresdk.common.orm.frame.annotation.Id;
import com.nd.android.coresdk.common.orm.frame.annotation.NoAutoIncrement;
import com.nd.android.coresdk.common.orm.frame.annotation.NotNull;
import com.nd.android.coresdk.common.orm.frame.annotation.Table;
import com.nd.android.coresdk.common.orm.frame.annotation.Transient;
import com.nd.android.coresdk.common.tools.ErrorUtils;
import com.nd.android.coresdk.common.tools.PubFunction;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.body.impl.BaseBody;
import com.nd.android.coresdk.message.body.impl.BoxMessageBody;
import com.nd.android.coresdk.message.body.impl.TextMessageBody;
import com.nd.android.coresdk.message.body.interfaces.IMessageBody;
import com.nd.android.coresdk.message.config.MessageConfig;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.ext.MessageExt;
import com.nd.android.coresdk.message.ext.MessageExtDelayed;
import com.nd.android.coresdk.message.ext.MessageExtHelper;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.android.coresdk.message.interfaces.IMessageDecorator;
import com.nd.android.coresdk.message.parser.MessageBodyParserFactory;
import com.nd.android.coresdk.message.pool.SendingMessagePool;
import com.nd.sdp.im.common.executor.ImComExecutor;
import com.nd.sdp.im.common.utils.rx.RxJavaUtils;
import com.nd.sdp.im.imcore.message.ISendMessage;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * 消息对象.
 */
@Table(name = IMMessage.TABLE_NAME,
        execAfterTableCreated = IMMessage.INDEX_SQL)
public class IMMessage implements IMessage, ISendMessage, Serializable, Cloneable {
    private static final long serialVersionUID = 1405873550676904955L;

    /**
     * Four SQL statements joined by semicolons; the %s slots are format placeholders that this
     * class does not fill. The first makes (conversationId, msgid) unique, so one conversation
     * cannot hold two rows with the same cloud msgId. The other three add indexes for time and
     * read lookups, status and contentType.
     */
    public static final String INDEX_SQL =
            "CREATE UNIQUE INDEX unique_index_%s ON %s (conversationId,msgid);"
                    + "create index if not exists index_%s on %s (conversationId,time,isRead);"
                    + "create index if not exists index_%s_status on %s (status);"
                    + "create index if not exists index_%s_type on %s (contentType)";

    public static final int SEND_ONLINE_ONLY = 1;

    /**
     * setBurn writes this value into qosFlag, and once qosFlag holds it, setQosFlag ignores every
     * later value. RECEIPT is bit 4, which is distinct from this value of 2.
     */
    public static final int BURN = 2;
    public static final int RECEIPT = 1 << 2;
    public static final int SEND_OFFLINE = 0;
    /**
     * 消息头字段-请在消息体contentType之后跟消息头
     */
    public static final String HEADER_TIMER = "Message-Timer";
    public static final String HEADER_BURN = "Message-BurnAfterRead";
    public static final String HEADER_RECEIVER = "Content-Receivers";
    public static final String HEADER_SUPPORT_PLATFORM = "Support-Platform";
    public static final String HEADER_BLINK = "Blink-Code";

    /**
     * Prefix that getSendContent writes before the content type. It carries its own colon, unlike
     * headerMap keys, which buildHeaderString joins to their values with ':'.
     */
    public static final String CONTENT_TYPE = "Content-Type:";

    /**
     * Table and column names; the annotations below and single-column updates such as
     * MessageDbOperator.update(this, COLUMN_STATUS) refer to columns by these strings.
     */
    public static final String TABLE_NAME = "messages";
    public static final String COLUMN_SEQ = "wseq";
    public static final String COLUMN_CONVERSATION_ID = "conversationId";
    public static final String COLUMN_MSG_ID = "msgId";
    public static final String COLUMN_SEARCH_TEXT = "searchText";
    public static final String COLUMN_CONTENT_TYPE = "contentType";
    public static final String COLUMN_RAW_MESSAGE = "rawMessage";
    public static final String COLUMN_SENDER = "sender";
    public static final String COLUMN_LOCAL_MSG_ID = "localMsgId";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_IS_READ = "isRead";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_IS_ACK = "isAck";
    public static final String COLUMN_LOCAL_PATH = "localPath";
    public static final String COLUMN_FLAG = "flag";
    public static final String COLUMN_ATTRS = "attrs";
    public static final String COLUMN_CONTENT_ENCODING = "contentEncoding";
    public static final String COLUMN_HEADER = "header";
    public static final String COLUMN_INBOX_MSG_ID = "inBoxMsgId";
    public static final String COLUMN_IS_RESEND = "isResend";
    public static final String COLUMN_ORIGIN = "origin";
    public static final String COLUMN_REPLACE_ID = "replaceId";
    public static final String COLUMN_RECALL_FLAG = "recall_flag";
    public static final String COLUMN_QOSFLAG = "qosflag";
    public static final String COLUMN_ENTITY_GROUP_TYPE = "entityGroupType";
    public static final String COLUMN_EXT_VALUE = "ext_values";
    public static final String COLUMN_MSG_SEQ = "msgSeq";

    /**
     * Numeric sequence column, read only through the deprecated getSeq; nothing in this class
     * assigns it.
     */
    @Column(column = COLUMN_SEQ)
    private int seq;

    /**
     * 云消息id（不唯一，对于群来说）
     */
    @Column(column = COLUMN_MSG_ID)
    @NotNull
    private long msgId;

    /**
     * 本地消息id
     */
    @Column(column = COLUMN_LOCAL_MSG_ID)
    @Id
    @NoAutoIncrement
    @NotNull
    private String localMsgId;

    @Column(column = COLUMN_CONVERSATION_ID)
    protected String mConversationId;

    @Column(column = COLUMN_TIME)
    private long time;

    @Column(column = COLUMN_CONTENT_TYPE)
    protected String mContentType;

    @Column(column = COLUMN_SENDER)
    protected String mSender;

    /**
     * Numeric state. Writing 2 through setStatus also marks the message for resend,
     * resetPendingStatus moves 1 to 2, and equals accepts a time match only when both sides hold 3
     * or 6.
     */
    @Column(column = COLUMN_STATUS)
    private int status;

    /**
     * 主要用于搜索对应赛灵的内容
     */
    @Column(column = COLUMN_SEARCH_TEXT)
    @Deprecated
    private String uselessSearchText;

    /**
     * Encoded body text. For bodies that are not a BaseBody, setBody keeps a non-empty value
     * already here, and initData parses this text back into a body.
     */
    @Column(column = COLUMN_RAW_MESSAGE)
    private String rawMessage;

    /**
     * Stored as 1 for read and 0 for unread; isRead tests for exactly 1.
     */
    @Column(column = COLUMN_IS_READ)
    private int readFlag;

    @Column(column = COLUMN_IS_ACK)
    @Deprecated
    private int mIsAck;

    @Column(column = COLUMN_LOCAL_PATH)
    private String localPath;

    @Column(column = COLUMN_FLAG)
    private int flag;

    @Column(column = COLUMN_ATTRS)
    private String attrs;

    @Column(column = COLUMN_CONTENT_ENCODING)
    private String contentEncoding;

    /**
     * Header lines in key:value\r\n form. addHeader and pack rebuild it from headerMap, and
     * setHeaderString and initHeaderAndExt parse it back into the map.
     */
    @Column(column = COLUMN_HEADER)
    private String header;

    @Column(column = COLUMN_INBOX_MSG_ID)
    private long inBoxMsgId = 0;

    /**
     * 消息重发的标志 0： 初始化，不需要重发 1：消息重发
     */
    @Column(column = COLUMN_IS_RESEND)
    private int resend = 0;

    @Column(column = COLUMN_ORIGIN)
    private int messageOrigin = 0;

    @Column(column = COLUMN_REPLACE_ID)
    private String replaceId = "";

    @Column(column = COLUMN_RECALL_FLAG)
    private int recallFlag = 0;

    @Column(column = COLUMN_QOSFLAG)
    private int qosFlag = 0;

    /**
     * 无论是lbs还是普通消息所定义的 ConversationType
     */
    @Column(column = COLUMN_ENTITY_GROUP_TYPE)
    private int conversationType;

    /**
     * Client-side sequence number, taken from PubFunction.getMsgSeq in the constructor while it is
     * still 0; equals uses it to match copies of a message that have different local ids.
     */
    @Column (column = COLUMN_MSG_SEQ)
    private long msgSeq;

    /**
     * 消息扩展信息
     */
    @Column(column = COLUMN_EXT_VALUE)
    private String extValues;

    /**
     * Working copy of extValues keyed by ext key, never stored as a column of its own.
     * initHeaderAndExt fills it from extValues, each change repacks extValues from it, and
     * saveExtValues also reads it on the IO scheduler.
     */
    @Transient
    private final ConcurrentHashMap<String, MessageExt> extMap = new ConcurrentHashMap<>();

    /**
     * Parsed form of header. buildHeaderString turns it back into a string in the map's iteration
     * order, which ConcurrentHashMap does not define.
     */
    @Transient
    private final ConcurrentHashMap<String, String> headerMap = new ConcurrentHashMap<>();

    /**
     * Not stored; set through setPlatformType and read only by equals, which matches by msgSeq
     * only when both sides hold 3.
     */
    @Transient
    private int platformType = 0;

    /**
     * Leaves body, localMsgId and config unset. getConfig creates a config on demand, and initData
     * builds the body from mContentType and rawMessage.
     */
    private IMMessage() {
    }

    /**
     * 构造器
     *
     * @param body body
     */
    public IMMessage(IMessageBody body) {
        // Runs before the local id is assigned, so setBody and the addExtIfNeed call it makes
        // still see localMsgId as null.
        setBody(body);
        // The id is the creation time in milliseconds, a dash, then a random UUID, so two messages
        // made in the same millisecond still get different ids.
        localMsgId =  String.valueOf(System.currentTimeMillis()) + "-" + UUID.randomUUID();

        // Each new message gets its own config; the no-argument constructor leaves this field null
        // for getConfig to fill.
        config = new MessageConfig();
        //代发没办法在客户端产生
        if (msgSeq == 0) {
            msgSeq = PubFunction.getMsgSeq();
        }
    }

    private IMessageBody body;

    //以下字段不存储到数据库
    @Transient
    private transient IMessageDecorator decorator;

    /**
     * 用于存储单聊的私人送达人列表
     */
    @Transient
    private transient List<String> privateReceivers;

    /**
     * Takes the content type from the body. For a BaseBody the raw text is its getContent, and a
     * BoxMessageBody also supplies replaceId. For other bodies any rawMessage already held is
     * kept, and the body's encode is used only when the raw text is still null or empty.
     */
    private void setBody(IMessageBody body) {
        if (body == null) {
            throw new IllegalArgumentException("message body can't be null");
        }
        this.body = body;
        this.mContentType = body.getContentType();
        if (this.body instanceof BaseBody) {
            rawMessage = this.body.getContent();
            if (this.body instanceof BoxMessageBody) {
                replaceId = ((BoxMessageBody) this.body).getReplaceId();
            }
        }
        if (TextUtils.isEmpty(rawMessage)) {
            rawMessage = this.body.encode();
        }
        // Runs last, so the body's addExtIfNeed sees the new content type and raw text.
        applyBodyExt();
    }

    /**
     * 解析平台原始数据
     */
    public void initData() {
        // Rows stored with the content type unknown take their real type from the Content-Type
        // header. If the header has no such key, mContentType becomes null.
        if ("unknown".equals(mContentType)) {
            mContentType = IMSDKMessageUtils.getHeaderMap(header).get("Content-Type");
        }
        IMessageBody bodyTmp = Instance.get(MessageBodyParserFactory.class).parse(mContentType, rawMessage);
        // When the parser returns nothing for this type, the parser for unknown is tried with the
        // same text; setBody throws if that also returns null.
        setBody(bodyTmp != null ? bodyTmp : Instance.get(MessageBodyParserFactory.class).parse("unknown", rawMessage));
    }

    /**
     * Rebuilds the unsaved state after a row is loaded. headerMap is replaced outright, but extMap
     * is only added to, so entries already present and missing from extValues survive.
     * resetPendingStatus may write the status column, and addLocalPathExt may start an
     * asynchronous ext save. The config is then put in order-sending mode only when the
     * KEY_SEND_IN_ORDER ext is exactly "true".
     */
    public void initHeaderAndExt() {
        headerMap.clear();
        headerMap.putAll(IMSDKMessageUtils.getHeaderMap(header));
        extMap.putAll(MessageExtHelper.unpackExt(extValues));
        resetPendingStatus();
        addLocalPathExt();

        String sendInOrder = getExtValue("KEY_SEND_IN_ORDER");
        getConfig().setSendInOrder("true".equals(sendInOrder));
    }

    /**
     * Copies the localPath column into a local_path ext. It is skipped when localPath is empty or
     * the ext already exists, so a repeated initHeaderAndExt adds no duplicate; because the ext is
     * local, addExt also schedules a DB write of ext_values.
     */
    private void addLocalPathExt(){
        if(TextUtils.isEmpty(localPath)){
            return ;
        }

        if (extMap.containsKey("local_path")) {
            return ;
        }

        MessageExt ext = new MessageExt("local_path", localPath).toLocalDb(true);
        addExt(ext);
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    /**
     * 获取会话ID
     *
     * @return 会话ID
     */
    @Override
    public String getConversationId() {
        return mConversationId;
    }

    /**
     * 请使用{@link IMessage#getLocalMsgID()}
     */
    @Override
    @Deprecated
    public int getSeq() {
        return seq;
    }

    @Override
    public long getInboxMsgId() {
        return inBoxMsgId;
    }

    /**
     * 判断消息是否需要重发的标志
     *
     * @return int
     */
    @Override
    public int getResend() {
        return resend;
    }

    /**
     * 给数据库保存resend次数使用的
     */
    @Override
    public void setResendAndSave(int resend) {
        // Saves the whole row, not only the resend column, so any other unsaved field changes are
        // written as well.
        this.resend = resend;

        MessageDbOperator.saveOrUpdate(this);
    }

    @Override
    public int getQosFlag() {
        return qosFlag;
    }

    public void setQosFlag(int flag) {
        // For example, after setBurn a later setQosFlag(0) leaves qosFlag at 2.
        if (qosFlag == BURN) {
            return;
        }
        qosFlag = flag;
    }

    /**
     * 获取本地消息ID
     * @return String
     */
    @Override
    public String getLocalMsgID() {
        // A null id is reported with the debug string, the raw content and ten stack frames, and
        // null is still returned.
        if (localMsgId == null) {
            ErrorUtils.uploadError("message", 1,
                    "local msg id is null:" + getDebugString() + ",content=" + rawMessage + ",\n" + ErrorUtils.printInvokeStack("message", 10));
        }
        return localMsgId;
    }

    public void setConversationId(String conversationId) {
        this.mConversationId = conversationId;
    }

    /**
     * 获取云消息ID
     *
     * @return long
     */
    @Override
    public long getMsgId() {
        return msgId;
    }

    /**
     * 获取消息时间
     */
    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 获取消息发送者
     *
     * @return 消息发送者
     */
    @Override
    public String getSender() {
        // When a decorator is set, its sender is returned instead of the stored one.
        if (decorator != null) {
            return decorator.getSender();
        }
        return mSender;
    }

    public void setSender(String mSender) {
        this.mSender = mSender;
    }

    /**
     * 获取消息状态
     *
     * @return int
     */
    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public IMessageBody getBody() {
        return body;
    }

    private MessageConfig config;

    @Override
    public MessageConfig getConfig() {
        if (config == null) {
            config = new MessageConfig();
        }
        return config;
    }


    @Override
    public void setConfig(MessageConfig config) {
        // A null passed here is replaced by a fresh config on the next getConfig.
        this.config = config;
    }

    public void setStatus(int status) {
        this.status = status;
        // Status 2 also sets resend to 1, and other values leave resend as it is; nothing is saved
        // here.
        if (status == 2) {
            resend = 1;
        }
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    /**
     * 是否已读
     *
     * @return true-已读，false-未读
     */
    @Override
    public boolean isRead() {
        return readFlag == 1;
    }

    public void setRead(boolean isRead) {
        if (isRead) {
            readFlag = 1;
        } else {
            readFlag = 0;
        }
    }

    /**
     * 消息是否需要存储到DB
     *
     * @return true表示消息需要存储
     */
    public boolean isSaveDb() {
        // The ternary binds looser than &&, so with a decorator its answer alone decides. Without
        // one, the body must need saving (bodies that are not a BaseBody count as yes) and no
        // FROM_SEARCH ext may be present.
        boolean result = decorator != null ? decorator.isSaveDb()
                : ((body instanceof BaseBody ? ((BaseBody) body).isNeedSaveDb() : true))
                && !extMap.containsKey("FROM_SEARCH");
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null){
            return false;
        }

        if (o instanceof IMMessage) {

            IMMessage mImpl = (IMMessage) o;

            // A message whose local id is null is never equal to anything, not even to itself.
            if (mImpl.localMsgId == null){
                return  false;
            }

            if (mImpl.localMsgId.equals(this.localMsgId)) {
                return true;
            }

            // Messages with different local ids can still match inside one conversation. They
            // match when both msgSeq values are equal and nonzero and both platform types are 3,
            // or when their times are equal and both statuses are 3 or 6. For example, two copies
            // in conversation c with msgSeq 42 and platform type 3 are equal whatever their local
            // ids.
            if (mImpl.getConversationId() != null && mImpl.getConversationId().equals(mConversationId)
                    && ((mImpl.msgSeq != 0 && msgSeq != 0 && mImpl.msgSeq == msgSeq
                    && mImpl.getPlatformType() == getPlatformType()
                    && getPlatformType() == 3)
                    || (mImpl.time == time && isFinalStatus(this) && isFinalStatus(mImpl)))) {
                return true;
            }
        }

        return false;
    }

    private boolean isFinalStatus(IMMessage msg){
        return msg.getStatus() == 6 ||
                msg.getStatus() == 3;
    }


    /**
     * Uses the conversation id, which messages equal by seq or time share, and 0 when it is
     * null.
     */
    @Override
    public int hashCode() {
        if (mConversationId != null) {
            return mConversationId.hashCode();
        }
        return 0;
    }

    /**
     * Re-encodes the body and re-serialises headers and exts, so the three stored strings match
     * the live objects; getSendContent calls this before building the payload.
     */
    public void pack() {
        rawMessage = body.encode();
        header = buildHeaderString();
        extValues = MessageExtHelper.packExt(extMap.values());
    }

    /**
     * A message still at status 1 that SendingMessagePool no longer tracks is moved to 2, which
     * setStatus pairs with resend 1. Only the status column is written, so the new resend value
     * stays in memory until a later save. A loaded conversation is also told through
     * resetMessageStatus.
     */
    private void resetPendingStatus() {
        if (getStatus() == 1
                && !TextUtils.isEmpty(mConversationId)
                && !Instance.get(SendingMessagePool.class).contains(localMsgId)) {
            setStatus(2);
            // db更新状态
            MessageDbOperator.update(this, IMMessage.COLUMN_STATUS);

            IMConversationImpl conversation = (IMConversationImpl) Instance.get(ConversationManager.class).getConversation(mConversationId);
            if (conversation != null) {
                conversation.resetMessageStatus(this);
            }
        }
    }

    /**
     * time @see getTime
     * msgId @see getMsgId
     */
    @Override
    public int compareTo(IMessage o) {
        // Orders by time and then by msgId. For example, with equal times and msgIds 5 and 7, the
        // first message compares as -1; equal time and equal msgId give 0.
        if (time > o.getTime()) {
            return 1;
        } else if (time == o.getTime()) {
            if (msgId > o.getMsgId()) {
                return 1;
            } else if (msgId == o.getMsgId()) {
                return 0;
            }
        }
        return -1;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    @Override
    public int getConversationType() {
        return conversationType;
    }

    /**
     * For example, setEntityGroupType(1) on a message already holding 2 leaves 2; from any other
     * value the new type is stored.
     */
    public void setEntityGroupType(int type) {
        if (conversationType == 2) {
            // 本地保存为广播后，就不再改变
            return;
        }
        conversationType = type;
    }

    public String getReplaceId() {
        return replaceId;
    }

    public String getDebugString() {
        // Short summary of the ids, used in the error reports from getLocalMsgID and
        // setLocalMessageId.
        return "inboxid=" + inBoxMsgId + ",msgid="+ msgId +",convid=" + mConversationId +",msgseq="+getMsgSeq()+",isResend="+getResend();
    }

    public int getRecallFlag() {
        return recallFlag;
    }

    public void setRecallFlag(int recallFlag) {
        this.recallFlag = recallFlag;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMessageOrigin(int origin) {
        messageOrigin = origin;
    }

    public int getMessageOrigin() {
        return messageOrigin;
    }

    public void setMessageEncoding(String encoding) {
        contentEncoding = encoding;
    }

    public void setInBoxMsgId(long inboxMsgId) {
        this.inBoxMsgId = inboxMsgId;
    }

    /**
     * Builds the wire text: the Content-Type line, the header lines, a blank line, then the raw
     * body. For example, type text with the single header Message-Timer:5 and body hi gives
     * Content-Type:text\r\nMessage-Timer:5\r\n\r\nhi.
     */
    @Override
    public String getSendContent() {
        pack();
        StringBuilder builder = new StringBuilder();
        builder.append(CONTENT_TYPE).append(mContentType);
        builder.append("\r\n");
        builder.append(buildHeaderString());
        builder.append("\r\n");
        builder.append(rawMessage);

        return builder.toString();
    }

    private String buildHeaderString() {
        StringBuilder builder = new StringBuilder();
        // Each entry ends with CRLF, so an empty map gives an empty string, and the payload then
        // has the Content-Type line followed directly by the blank line.
        for(Map.Entry<String, String> en : headerMap.entrySet()) {
            builder.append(en.getKey()).append(":").append(en.getValue()).append("\r\n");
        }
        return builder.toString();
    }

    /**
     * 唯一消息序列号
     *
     * @return 消息序列号
     */
    @Override
    public long getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(long id) {
        this.msgSeq = id;
    }

    /**
     * 设置唯一消息id
     */
    public void setLocalMessageId(String value) {
        // A null id is reported and ignored, so the previous id is kept.
        if (value == null) {
            ErrorUtils.uploadError("message", 1,
                    "local msg id is null:" + getDebugString() + ",content=" + rawMessage + ",\n" + ErrorUtils.printInvokeStack("message", 10));
            return;
        }
        this.localMsgId = value;
    }

    /**
     * Replaces the whole header map with whatever the string parses to.
     */
    public void setHeaderString(String headers) {
        header = headers;
        headerMap.clear();
        headerMap.putAll(IMSDKMessageUtils.getHeaderMap(header));
    }

    public String getHeaderString() {
        return header;
    }

    public String getHeader(String key) {
        if (key == null) {
            return null;
        }
        return headerMap.get(key);
    }

    public void addHeader(String key, String value) {
        // Null keys and null or empty values are dropped. Otherwise the value replaces any earlier
        // one for the key, and header is rebuilt.
        if (key == null || TextUtils.isEmpty(value)) {
            return ;
        }

        headerMap.put(key, value);
        header = buildHeaderString();
    }

    public int getDefaultRemainTime() {
        // Returns 0 when the body is not a BaseBody.
        if (body instanceof BaseBody) {
            return ((BaseBody) body).getRemainTime();
        } else  {
            return 0;
        }
    }

    /**
     * A BaseBody switches itself to its burn form, and mContentType is re-read from the body so
     * that isBurn follows it. qosFlag becomes BURN even when the body is not a BaseBody.
     */
    public void setBurn() {
        if (body instanceof BaseBody) {
            ((BaseBody)body).setBurn();
            mContentType = body.getContentType();
        }
        qosFlag = BURN;
    }

    public String getSearchText() {
        // Read from the body on every call; the stored searchText column is not used here.
        return body.getSearchText();
    }

    public String getRecallMsg() {
        if (body instanceof BaseBody) {
            return ((BaseBody)body).getRecallMsg();
        }

        return null;
    }

    public ProcessorResult processBusiness() {
        if (body instanceof BaseBody) {
            // Bodies that are not a BaseBody let processing continue.
            return ((BaseBody)body).processBusiness(this);
        }

        return ProcessorResult.CONTINUE;
    }

    @Override
    public String getExtValue(String key) {
        // Returns null for an unknown key; key must not be null, because ConcurrentHashMap.get
        // rejects null.
        MessageExt ext = extMap.get(key);

        if (ext != null) {
            return ext.getValue();
        }

        return null;
    }

    /**
     * 需要扩展的key, 不要和已有的key冲突
     */
    @Override
    public void addExt(MessageExt ext) {
        // An ext with the same key replaces the earlier one, and extValues is repacked at once.
        // Only local exts are also written to the DB, off the calling thread. The body's
        // addExtIfNeed then runs with the updated map.
        extMap.put(ext.getKey(), ext);
        extValues = MessageExtHelper.packExt(extMap.values());

        if (ext.isLocal()) {
            saveExtValues();
        }

        applyBodyExt();
    }

    private void applyBodyExt() {
        if (body instanceof BaseBody) {
            ((BaseBody)body).addExtIfNeed(this);
        }
    }

    public void addExtValue(String key, String value, boolean local) {
        MessageExt ext = new MessageExt(key, value).toLocalDb(local);
        addExt(ext);
    }

    public void removeExt(String key) {
        if (key == null) {
            return ;
        }

        // When the key is absent, nothing is repacked or saved.
        MessageExt ext = extMap.get(key);
        if (ext != null) {
            extMap.remove(key);
            extValues = MessageExtHelper.packExt(extMap.values());

            if (ext.isLocal()) {
                saveExtValues();
            }
        }
    }

    /**
     * Runs on the IO scheduler and repacks extMap at run time, so several quick changes store the
     * latest map. Only the ext_values column is updated.
     */
    private void saveExtValues() {
        final IMMessage message = this;
        RxJavaUtils.safeSubscribe(Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                message.extValues = MessageExtHelper.packExt(IMMessage.this.extMap.values());
                MessageDbOperator.update(message, COLUMN_EXT_VALUE);
                subscriber.onCompleted();
            }
        }).subscribeOn(ImComExecutor.getInstance().getIoScheduler()));
    }

    public boolean isNeedAutoResend() {
        // Bodies that are not a BaseBody always count as needing auto-resend, and likewise in
        // isNeedFeedback and isNeedAck.
        return  !(body instanceof BaseBody) || ((BaseBody)body).isNeedAutoResend();
    }

    @Override
    public boolean isNeedFeedback() {
        return !(body instanceof BaseBody) || ((BaseBody)body).isNeedFeedback();
    }

    public boolean isBurn() {
        // Detects burn from the content type, which setBurn refreshes from the body.
        return mContentType.contains("-burn");
    }

    public void setDecorator(IMessageDecorator decorator) {
        this.decorator = decorator;
    }

    public boolean isFromSelf() {
        // A decorator decides when one is present. Otherwise the sender must equal the current
        // user URI, and a null sender is never from self.
        if (decorator != null) {
            return decorator.isFromSelf();
        }

        if (mSender != null) {
            return mSender.equals(IMSDKGlobalVariable.getCurrentUri());
        }
        return false;
    }

    @Override
    public int getFlag() {
        return flag;
    }

    @Override
    public void setPrivateReceivers(List<String> receivers) {
        privateReceivers = receivers;
    }

    @Override
    public List<String> getPrivateReceivers() {
        return privateReceivers;
    }

    @Override
    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void addExtAndPack(MessageExt ext) {
        // Like addExt, but with no DB write and no body callback, even for local exts.
        extMap.put(ext.getKey(), ext);
        extValues = MessageExtHelper.packExt(extMap.values());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares extMap, headerMap, body and config with this message, so
        // changing the exts or headers of one also changes the other.
        return super.clone();
    }

    @Override
    public void setExtraMsg(String key, String value) {
        // Stored as a MessageExtDelayed and then handled by addExt like any other ext.
        MessageExt extmsg = new MessageExtDelayed(key,value);
        addExt(extmsg);
    }

    @Override
    public void setReplaceContent(String content) {
        MessageExt replaceContent = new MessageExt("EXTRA_MGC_REPLACE_CONTENT",content);
        addExt(replaceContent);
        if (body instanceof TextMessageBody) {
            if (!TextUtils.isEmpty(content)) {
                // Text after the first blank line becomes the raw text; for example,
                // Content-Type:text\r\n\r\nhi gives hi, and content with no blank line is used
                // whole. Empty content leaves rawMessage unchanged, but rawMessage is still pushed
                // into the body.
                int index = content.indexOf("\r\n\r\n");
                if (index < 0) {
                    rawMessage = content;
                } else {
                    rawMessage = content.substring(index + 4,content.length());
                }

            }
            ((TextMessageBody)body).setContent(rawMessage);

        }

    }

    /**
     * 是否需要应答ACK
     *
     * @return true 需要，false 不需要
     */
    public boolean isNeedAck() {
        return !(body instanceof BaseBody) || ((BaseBody) body).isNeedAck();
    }

    public void setResend() {
            // Adds one on each call and logs the new count with msgSeq; nothing is saved, unlike
            // setResendAndSave.
            this.resend +=1;
        TransportLogUtils.UploadLogI("send-trace", "resend:" + this.resend + ",seq:" + msgSeq);
    }
}
