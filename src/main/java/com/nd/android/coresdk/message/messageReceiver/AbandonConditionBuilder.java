/*
 * Builds a SQL select over the messages table that finds local rows which make a newly received
 * message redundant. getAbandonString limits the query to the message's conversation and appends
 * the condition from buildCondition. That condition ORs a msgId match, added only for unread
 * messages, with a match on replaceId and a later time. When neither part applies, the whole
 * result is null, and text values pass through escapeSql before being quoted.
 */
package com.nd.android.coresdk.message.messageReceiver;

import android.text.TextUtils;

import com.nd.android.coresdk.message.impl.IMMessage;

public class AbandonConditionBuilder {
    /**
     * Builds the query that finds local messages which make the given message redundant.
     *
     * @param imMessage received message
     * @return the query, or null when there is nothing to check
     */
    public static String getAbandonString(IMMessage imMessage) {
        if (imMessage == null) {
            return null;
        }
        // A null condition means the message is read and has no replaceId, so no query is built.
        String condition = buildCondition(imMessage);
        if (condition == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("select msgId,replaceId,time from ").append("messages").append(" where ");
        // Example: conversation id a'b with condition msgId = 7 gives "select msgId,replaceId,time
        // from messages where conversationId = 'a''b' and (msgId = 7)".
        builder.append("conversationId").append(" = '").append(escapeSql(imMessage.getConversationId())).append("' and ").append("(").append(condition).append(")");
        return builder.toString();
    }

    private static String buildCondition(IMMessage imMessage) {
        String msgIdCondition = null;
        if (!imMessage.isRead()) {
            msgIdCondition = "msgId".concat(" = ").concat(""+imMessage.getMsgId());
        }
        String replaceCondition = buildReplaceCondition(imMessage);
        if (msgIdCondition == null) {
            return replaceCondition;
        }
        if (replaceCondition == null) {
            return msgIdCondition;
        }
        // With both parts: "msgId = 7 or (replaceId = 'r' and time > 100)"; the replace part
        // carries its own parentheses, so the OR groups as intended inside the outer brackets.
        return msgIdCondition.concat(" or ").concat(replaceCondition);
    }

    private static String buildReplaceCondition(IMMessage imMessage) {
        String replaceId = imMessage.getReplaceId();
        if (TextUtils.isEmpty(replaceId)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append("replaceId").append(" = '").append(escapeSql(replaceId)).append("' and ").
                append("time").append(" > ").append(imMessage.getTime());
        builder.append(")");
        return builder.toString();
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
