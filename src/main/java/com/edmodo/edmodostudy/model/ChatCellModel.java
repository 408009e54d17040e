/*
 * Mostly final description of one chat row built around an IMessage, with the row type chosen once
 * in the constructor. Image width, image height and the sentiment id are the only non-final
 * fields, and the constructor leaves them at 0, 0 and null for later assignment.
 */
package com.edmodo.edmodostudy.model;

import com.nd.android.coresdk.message.interfaces.IMessage;

public class ChatCellModel
{
    public enum CHAT_CELL_TYPE
    {
        SENT,
        RECEIVED,
        SYSTEM,
        TYPING,
        SENTIMENT
    }

    // message id related info
    public final IMessage mIMessage;
    public final String senderId;
    public final String messageId;

    public final CHAT_CELL_TYPE cellType;
    public final String avatarURLString;

    // typically there should be either "text or imageURLString or htmlString"
    public final String text;
    public final String imageURLString;
    public int imageWidth;
    public int imageHeight;

    public final String htmlString;
    public final boolean mAllowSentiment;
    public final long createdAt;
    public String mSentimentId;

    public ChatCellModel(IMessage message, String senderId, String avatarURLString, boolean isSentByMe, String messageId,
                         String text, String imageURLString, String htmlString, boolean isSystemTyped,
                         boolean allowSentiment, long createdAt)
    {
        this.mIMessage = message;
        this.senderId = senderId;

        this.messageId = messageId;
        // System wins over sentiment, which wins over sent or received. So allowSentiment true
        // with isSentByMe true gives SENTIMENT, and TYPING is never chosen here.
        this.cellType = isSystemTyped ? CHAT_CELL_TYPE.SYSTEM : allowSentiment ? CHAT_CELL_TYPE.SENTIMENT : isSentByMe ? CHAT_CELL_TYPE.SENT : CHAT_CELL_TYPE.RECEIVED;
        this.avatarURLString = avatarURLString;
        this.text = text;
        this.imageURLString = imageURLString;

        this.htmlString = htmlString;
        this.mAllowSentiment = allowSentiment;
        this.createdAt = createdAt;
    }
}
