/*
 * Control body for a claimed question. processBusiness reads the session start time, suggested
 * duration and tutor details from the raw content string kept by the base class, and putValue
 * writes them back. The tutor object travels as a JSON string nested inside the outer object, and
 * both directions keep that form.
 */
package com.edmodo.edmodostudy.ndim.message;

import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.message.body.impl.controlMessageBody.ControlBody;
import com.nd.android.coresdk.message.impl.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBodyQuestionClaimed extends ControlBody {

    public static final String BODY_SESSION_STARTED_AT = "session_started_at";
    public static final String BODY_SUGGESTED_DURATION = "suggested_duration";
    public static final String BODY_TUTOR = "tutor";
    public static final String BODY_TUTOR_ALIAS = "alias";
    public static final String BODY_TUTOR_AVATAR = "avatar";
    public static final String BODY_TUTOR_ID = "id";

    /* 答疑会话开始时间 */
    private String mSessionStartedAt;
    private int mSuggestedDuration;

    private String mTutorAvatar;
    private int mTutorId;
    private String mTutorAlias;

    public ControlBodyQuestionClaimed() {
        this.mControlType = MessageConstant.QUESTION_CLAIMED;
    }

    @Override
    public ProcessorResult processBusiness(IMMessage message) {
        try {
            // If mContent is not valid JSON, nothing is read and the fields keep their previous
            // values.
            JSONObject jsonContent = new JSONObject(mContent);
            mSessionStartedAt = jsonContent.optString(BODY_SESSION_STARTED_AT);
            // A missing or non-numeric duration reads as 0, as does the tutor id below.
            mSuggestedDuration = jsonContent.optInt(BODY_SUGGESTED_DURATION);
            // tutor is held as a string and parsed again. If it is missing, optString gives an
            // empty string, that parse throws, and the tutor fields stay unset while the start
            // time and duration are already read.
            JSONObject tutor = new JSONObject(jsonContent.optString(BODY_TUTOR));
            mTutorAlias = tutor.optString(BODY_TUTOR_ALIAS);
            mTutorAvatar = tutor.optString(BODY_TUTOR_AVATAR);
            mTutorId = tutor.optInt(BODY_TUTOR_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parse errors are only printed, and processing still continues.
        return ProcessorResult.CONTINUE;
    }

    @Override
    protected void putValue(JSONObject json) throws JSONException {
        super.putValue(json);
        // The cmd key carries the same type string that the creator's getControlType returns.
        json.putOpt(MessageConstant.BODY_CMD_TYPE, MessageConstant.QUESTION_CLAIMED);
        json.putOpt(BODY_SESSION_STARTED_AT, mSessionStartedAt);
        json.putOpt(BODY_SUGGESTED_DURATION, mSuggestedDuration);

        JSONObject tutor = new JSONObject();
        tutor.putOpt(BODY_TUTOR_ID, mTutorId);
        tutor.putOpt(BODY_TUTOR_ALIAS, mTutorAlias);
        tutor.putOpt(BODY_TUTOR_AVATAR, mTutorAvatar);
        // Written with tutor.toString(), so the tutor is a string value, which matches the
        // optString read in processBusiness.
        json.putOpt(BODY_TUTOR, tutor.toString());
    }

    public String getSessionStartedAt() {
        return mSessionStartedAt;
    }

    public String getTutorAvatar() {
        return mTutorAvatar;
    }
}
