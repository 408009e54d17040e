/*
 * Sentiment message body. The base constructor parses the shared fields, then this constructor
 * parses the same string again for a message order id and a sentiment id. encode() writes only
 * those two ids and caches the result in the inherited mContent, which getSearchText returns.
 */
package com.edmodo.edmodostudy.ndim.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SentimentBody extends AskMoBaseBody {

    public static final String BODY_MSG_ORDER_ID = "msg_order_id";
    public static final String BODY_SENTIMENT_ID = "sentiment_id";

    private String mMsgOrderId;
    private String mSentimentId;

    public SentimentBody(String body) {
        super(body);
        // The base constructor already skipped an empty body, and this check does the same for the
        // sentiment fields, leaving both ids null.
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            mMsgOrderId = json.optString(BODY_MSG_ORDER_ID);
            mSentimentId = json.optString(BODY_SENTIMENT_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String encode() {
        try {
            JSONObject json = new JSONObject();
            // Unlike the base encode, only the two ids are written here; the text, file names and
            // flags are not included.
            json.putOpt(BODY_MSG_ORDER_ID, mMsgOrderId);
            json.putOpt(BODY_SENTIMENT_ID, mSentimentId);
            // getSearchText reads mContent, so it reflects these ids only after encode() has run.
            mContent = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mContent;
    }

    @Override
    public String getSearchText() {
        return mContent;
    }

    public String getMsgOrderId() {
        return mMsgOrderId;
    }

    public String getSentimentId() {
        return mSentimentId;
    }

    @Override
    public String getContentType() {
        return MessageConstant.CONTENT_TYPE_SENTIMENT;
    }
}
