package com.nd.android.coresdk.message.body.impl.systemMessageBody;

import com.nd.android.coresdk.message.impl.IMMessage;

/**
 * 系统消息处理器工厂接口
 */
public interface ISysMsgProcessorCreator {

	/**
	 * 创建消息处理器
	 */
	public ISysMsgProcessor createProcessor(IMMessage mgs,SystemMessageBody systemMessageBody);

	/**
	 * 返回系统消息类型cmd
	 */
	public String getCmd();
}
