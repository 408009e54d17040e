/*
 * Base for system-message processors: initParam stores the message, its system body and that
 * body's parsed JSON in protected fields, and procBusiness then runs the shared step followed by
 * the subclass step. initParam must be called before procBusiness so that subclasses can read
 * those fields. needStore defaults to false, so by default SystemMessageBody.processBusiness
 * finishes instead of continuing.
 */
package com.nd.android.coresdk.message.body.impl.systemMessageBody;

import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.sdp.im.common.utils.ParamUtils;

import org.json.JSONObject;

/**
 * 基础消息处理器。 处理系统消息。
 */
public abstract class BaseSysMsgProcessor implements ISysMsgProcessor {

	protected IMMessage mMessage = null;
	protected SystemMessageBody mSystemMessage = null;
	protected JSONObject mMessageObject = null;

	/**
	 * 设置消息和系统消息实现体
	 */
	public void initParam(IMMessage mgs, SystemMessageBody systemMessageBody) {
		// The message itself is not null-checked here, unlike the body and its JSON.
		mMessage = mgs;

		// 系统消息body不能为空，否则无法解析出系统消息。
		mSystemMessage = ParamUtils.checkNotNull(systemMessageBody,
				"System Message can not be null");

		// 将系统消息的jsonObject保存下来
		mMessageObject = ParamUtils.checkNotNull(
				mSystemMessage.getJSONObject(),
				"System Message JSON object can not be null");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean needStore() {
		return false;
	}

	/**
	 * 处理业务。 先处理通用业务，然后调用子类的业务。
	 */
	@Override
	public void procBusiness() {
		// 1. 处理通用业务
		procImCoreBusiness();

		// 2.处理各子类业务。
		procSelfBusiness();
	}

	@Override
	public String toString() {
		return "BaseSysMsgProcessor{" + "mMessage=" + mMessage
				+ ", mMessageObject=" + mMessageObject + '}';
	}

	/**
	 * 处理通用业务，默认不做处理。
	 */
	protected void procImCoreBusiness() {

	}

	/**
	 * 自己处理消息核心业务
	 */
	protected abstract void procSelfBusiness();

}
