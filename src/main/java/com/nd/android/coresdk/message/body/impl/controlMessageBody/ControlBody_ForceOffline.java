/*
 * Force-offline command in both directions. Received, it notifies the dispatcher and then stops
 * the IM connection. Sent, it encodes cmd, platform, server time and the point id. Unlike the
 * control defaults, it asks for feedback and uses the default sender.
 */
package com.nd.android.coresdk.message.body.impl.controlMessageBody;

import com.nd.android.coresdk.CoreSdkImpl;
import com.nd.android.coresdk.common.IMServerTimeUtil;
import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.message.MessageDispatcher;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.messageSender.impl.DefaultMessageSender;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlBody_ForceOffline extends ControlBody{
	private static final long serialVersionUID = -5699312269741403332L;
	private long pointId;
	
	public ControlBody_ForceOffline() {
		super();
		mIsNeedFeedback = true;
		mControlType = FORCE_OFF_LINE;
		mSender = new DefaultMessageSender();
	}

	@Override
	public ProcessorResult processBusiness(IMMessage message) {

		IMLogger.i("ControlBody_ForceOffline", "processBusiness offline by user");
		// The dispatcher hears about the forced logout before the connection is stopped.
		MessageDispatcher.instance.onForceOffLine();
		CoreSdkImpl.getConnectService().stopIM();
		return ProcessorResult.FINISH;
	}

	@Override
	public void putValue(JSONObject json) throws JSONException {
		json.put("cmd", FORCE_OFF_LINE);
		json.put("from", "android");
		json.put("time", IMServerTimeUtil.getInstance().computeServerTime());
		// point_id is 0 unless setPointId was called before encode.
		json.put("point_id", pointId);
	}

	public void setPointId(long pointId) {
		this.pointId = pointId;
	}
	
	public long getPointId() {
		return pointId;
	}
	
}
