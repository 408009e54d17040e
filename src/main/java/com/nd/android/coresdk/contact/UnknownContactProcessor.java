/*
 * Resolves a conversation id that has no local conversation. request fetches its info through
 * IMCoreApiCom, and doOnNext turns such a result into a saved conversation for the member URI,
 * then replays or abandons the messages UnknownMessagePool holds for the requested id. Each
 * failure in request returns a placeholder carrying only the requested id.
 */
package com.nd.android.coresdk.contact;

import android.text.TextUtils;

import com.nd.android.coresdk.agent.AgentUserManager;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.SimpleRequester;
import com.nd.android.coresdk.common.singleInstanceInterface.Clearable;
import com.nd.android.coresdk.conversation.ConversationManager;
import com.nd.android.coresdk.conversation.db.ConversationDbOperator;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl;
import com.nd.android.coresdk.conversation.impl.IMConversationImpl_P2P;
import com.nd.android.coresdk.message.IMSDKMessageUtils;
import com.nd.android.coresdk.message.pool.UnknownMessagePool;
import com.nd.android.coresdk.p2PEntityGroup.ConversationInfo;
import com.nd.android.coresdk.p2PEntityGroup.IMCoreApiCom;
import com.nd.sdp.android.proxylayer.logProxy.LogProxy;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 会话没有初始化时的响应器
 *
 */
public class UnknownContactProcessor extends SimpleRequester<String, ConversationInfo> implements Clearable {

    @Override
    public ConversationInfo request(String conversationId) {
        Logger.d(TAG, "request: " + conversationId);
    	
        // request sets only the requested id on this placeholder, never a member or convid, so
        // doOnNext sees it as failed.
        ConversationInfo rtnInfo = new ConversationInfo();
        rtnInfo.setRequestConversationId(conversationId);

        ConversationInfo info = IMCoreApiCom.getConversationInfo(conversationId);
        
        if(info == null) {
            LogProxy.e(TAG, "getP2PConversation：" + "get entity group fail by conversation id:" + conversationId);
            return rtnInfo;
        }

        if (TextUtils.isEmpty(info.getMember()) || TextUtils.isEmpty(info.getConvid())) {//虽然会话信息取回来了但是数据有问题
            LogProxy.e(TAG, "getP2PConversation：" + "get entity group fail by conversation id:" + conversationId+","+info);
            return rtnInfo;
        }

        String uri = info.getMember();
        // An agent-user member whose agent cannot be loaded synchronously counts as a failure,
        // like missing data.
        if(IMSDKMessageUtils.isAgentUser(uri)
                && AgentUserManager.getAgentUserSync(uri)==null){//应用不存在
            return rtnInfo;
        }

        info.setRequestConversationId(conversationId);
        return info;
	}
	

	@Override
	public void doOnNext(ConversationInfo info) {
	    if(info == null) {
	        return;
	    }
	    
	    // A missing member or convid, as in request's placeholder, drops the messages pooled under
	    // the requested id.
	    if(TextUtils.isEmpty(info.getMember()) || TextUtils.isEmpty(info.getConvid())) {
	    	UnknownMessagePool.getInstance().abandonMessage(info.getRequestConversationId(), false);
	        return ;
	    }
	    
    	String requestConversationId = info.getRequestConversationId();
        String uri = info.getMember();
        
        ConversationManager manager = Instance.get(ConversationManager.class);
        
        IMConversationImpl conversation = (IMConversationImpl) manager.getConversationByUri(uri, 0);
        String responseCvsId = info.getConvid();
        String oldCvsId = null;
        
        if(conversation == null) {
        	conversation = (IMConversationImpl) manager.createConversation(responseCvsId, uri, 0);
        }
        else {
            oldCvsId = conversation.getConversationId();
            // An existing conversation keeps its object; only a P2P one is told about a server
            // convid that differs from its current id.
            if(conversation instanceof IMConversationImpl_P2P && !responseCvsId.equals(oldCvsId)) {
            	((IMConversationImpl_P2P) conversation).notifyGetConversationIdResult(responseCvsId);
            }
        }
        
        // If no conversation could be obtained, the pooled messages are abandoned instead of
        // saved.
        if(conversation == null) {
        	UnknownMessagePool.getInstance().abandonMessage(info.getRequestConversationId(), false);
        	return ;
        }

        // getGid() is turned into a string by concatenation, e.g. 42 becomes "42", before the
        // conversation is persisted.
        conversation.setEntityGroupId(info.getGid()+"");
        ConversationDbOperator.saveOrUpdateConversation(conversation);
        
        //需要处理原会话ID的消息
        if(!requestConversationId.equals(responseCvsId)) {
            // Messages pooled under the requested id are handed to the different id the server
            // returned; the else branch processes them under the unchanged id.
            Instance.get(UnknownMessagePool.class).processMessage(requestConversationId, responseCvsId);
        } else {
        	Instance.get(UnknownMessagePool.class).processMessage(requestConversationId);
        }
	}
}
