/*
 * Upload-response command. setContent stores the raw JSON and copies its name, errordesc,
 * errorcode and status fields into the typed getters. The @SerializedName tags give Gson the same
 * key names. It is sent through UploadToServerMessageSender.
 */
package com.nd.android.coresdk.message.body.impl.controlMessageBody;

import com.google.gson.annotations.SerializedName;
import com.nd.android.coresdk.message.messageSender.impl.UploadToServerMessageSender;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBody_UploadToServerResponse extends ControlBody{
	private static final long serialVersionUID = 2571836858825012406L;
	@SerializedName("name")
	private String fileName;
	@SerializedName("errordesc")
	private String errorDesc;
	@SerializedName("errorcode")
	private int errorCode;
	@SerializedName("status")
	private int uploadStatus;

	public ControlBody_UploadToServerResponse() {
		super();
		mControlType = UPLOAD_TO_SERVER_RESPOND;
		mSender = new UploadToServerMessageSender();
	}

	public String getFileName() {
		return fileName;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}
	
	@Override
	public void setContent(String content) {
		super.setContent(content);
		try {
			// Missing keys fall back to the optString and optInt defaults; content that is not a
			// JSON object leaves the earlier field values in place.
			JSONObject json = new JSONObject(mContent);
			fileName = json.optString("name");
			errorDesc = json.optString("errordesc");
			errorCode = json.optInt("errorcode");
			uploadStatus = json.optInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lets a caller replace the parsed error code after setContent.
	 */
	public void setErrorCode(int code) {
		this.errorCode = code;
	}
}
