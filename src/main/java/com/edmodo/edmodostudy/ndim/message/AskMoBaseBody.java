/*
 * Holds the shared JSON payload of the custom chat bodies. The constructor parses a JSON string
 * into text, a file name, an optional nested mathml object and two flags, and encode() writes the
 * same fields back out as JSON. Subclasses only add a content type or extra fields on top of this
 * parsing.
 */
package com.edmodo.edmodostudy.ndim.message;

import android.text.TextUtils;

import com.nd.android.coresdk.message.body.impl.BaseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AskMoBaseBody extends BaseBody {

    public static final String BODY_TEXT = "text";
    public static final String BODY_S3_FILENAME = "s3_filename";
    public static final String BODY_MATHML = "mathml";
    public static final String BODY_XML = "xml";
    public static final String BODY_SYSTEM_MSG = "system_msg";
    public static final String BODY_ALLOW_SENTIMENT = "allow_sentiment";

    protected String mText;
    protected String mS3Filename;
    protected String mMathmlS3Filename;
    protected String mMathmlXml;
    protected boolean mIsSystemMsg;
    protected boolean mAllowSentiment;

    public AskMoBaseBody(String body) {
        // A null or empty body leaves every field null or false, so encode() then produces only
        // the two false flags.
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            // optString gives an empty string rather than null when a key is missing.
            mText = json.optString(BODY_TEXT);
            mS3Filename = json.optString(BODY_S3_FILENAME);
            // mathml is read only when it is a JSON object; a missing or non-object value leaves
            // both mathml fields null.
            JSONObject jsonMathML = json.optJSONObject(BODY_MATHML);
            if (jsonMathML != null) {
                mMathmlS3Filename = jsonMathML.optString(BODY_S3_FILENAME);
                mMathmlXml = jsonMathML.optString(BODY_XML);
            }
            mIsSystemMsg = json.optBoolean(BODY_SYSTEM_MSG);
            mAllowSentiment = json.optBoolean(BODY_ALLOW_SENTIMENT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String encode() {
        JSONObject json = new JSONObject();

        try {
            // putOpt skips null values, so fields never parsed are left out rather than written as
            // null; empty strings from parsing are still written.
            json.putOpt(BODY_TEXT, mText);
            json.putOpt(BODY_S3_FILENAME, mS3Filename);

            JSONObject jsonMathML = null;
            // The mathml object is emitted only with at least one non-empty member: xml "<math/>"
            // and no file name gives {"xml":"<math/>"}, while two empty fields drop the mathml
            // key.
            if (!TextUtils.isEmpty(mMathmlXml)) {
                jsonMathML = new JSONObject();
                jsonMathML.putOpt(BODY_XML, mMathmlXml);
            }
            if (!TextUtils.isEmpty(mMathmlS3Filename)) {
                if (jsonMathML == null) {
                    jsonMathML = new JSONObject();
                }
                jsonMathML.putOpt(BODY_S3_FILENAME, mMathmlS3Filename);
            }
            json.putOpt(BODY_MATHML, jsonMathML);

            json.putOpt(BODY_SYSTEM_MSG, mIsSystemMsg);
            json.putOpt(BODY_ALLOW_SENTIMENT, mAllowSentiment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException is only printed, so the result may hold just the fields put before the
        // failure.
        return json.toString();
    }

    public boolean isSystemMsg() {
        return mIsSystemMsg;
    }

    public boolean isAllowSentiment() {
        return mAllowSentiment;
    }

    public String getText() {
        return mText;
    }

    public String getS3Filename() {
        return mS3Filename;
    }

    public String getMathmlS3Filename() {
        return mMathmlS3Filename;
    }

    public String getMathmlXml() {
        return mMathmlXml;
    }
}
