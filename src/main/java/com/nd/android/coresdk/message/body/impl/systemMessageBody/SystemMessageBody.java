/*
 * System notification body with content type ntf/json. It reads the cmd field from its JSON
 * content and hands itself to SysMsgProcessorFactory to run the matching processor. The returned
 * ProcessorResult tells the caller whether to continue with the message (CONTINUE) or stop
 * (FINISH).
 */
package com.nd.android.coresdk.message.body.impl.systemMessageBody;

import android.text.TextUtils;

import com.nd.android.coresdk.common.enumConst.ProcessorResult;
import com.nd.android.coresdk.message.body.impl.BaseBody;
import com.nd.android.coresdk.message.impl.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageBody extends BaseBody {

	private static final long serialVersionUID = 6531505285484762122L;

	private transient JSONObject jsonObject = null;

	private String command = "";

	public SystemMessageBody() {
		super();
		mContentType = "ntf/json";
	}

	/**
	 * 获取消息的命令CMD类型。
	 * 
	 * 如果内容为空，则返回空串。
	 */
	public String getCommand() {
		// Cached after the first non-empty result; an empty cmd or unparseable content is parsed
		// again on every call and yields an empty string.
		if(!TextUtils.isEmpty(command))
			return command;
		if (TextUtils.isEmpty(mContent)) {
			return "";
		}
		try {
			JSONObject jsonObj = new JSONObject(mContent);
			command =  jsonObj.optString("cmd");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return command;
	}

	/**
	 * 返回json格式
	 * 
	 * @return json格式。
	 */
	public JSONObject getJSONObject() {
		if (TextUtils.isEmpty(mContent)) {
			return null;
		}

		// The parsed object is cached in a transient field, so after deserialization it is rebuilt
		// lazily; a failed parse leaves it null, and null is returned.
		if (jsonObject != null) {
			return jsonObject;
		}

		try {
			jsonObject = new JSONObject(mContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

    @Override
    public ProcessorResult processBusiness(IMMessage mgs) {
        try {
            ISysMsgProcessor processor = SysMsgProcessorFactory.getInstance().generateProcessor(mgs, this);
            if (null == processor) {
                return ProcessorResult.FINISH;
            }
            // 来源为 3 或 5 的消息不处理业务
            boolean isProc = mgs.getMessageOrigin() == 3 || mgs.getMessageOrigin() == 5 ? true : false ;
            if(!isProc){
                processor.procBusiness();
            }
            if (processor.needStore()) { //该消息可以放到会话中
                return ProcessorResult.CONTINUE;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return ProcessorResult.FINISH;
    }
}
