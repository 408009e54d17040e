/*
 * Static HTTP calls to the core API for conversations, each sent with the common headers.
 * createP2pConversation tries a GET and, if that fails, a POST to the same URL.
 * getConversationInfo wraps the variant that throws and turns a ProxyException into a logged null.
 */
package com.nd.android.coresdk.p2PEntityGroup;

import com.nd.android.coresdk.common.environmentConfig.CoreUrlConfig;
import com.nd.android.coresdk.common.tools.ChatLog;
import com.nd.android.coresdk.common.tools.PubFunction;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.httpProxy.HttpDaoProxyFactory;
import com.nd.sdp.android.proxylayer.httpProxy.IHttpDaoProxy;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

import java.util.Map;

public class IMCoreApiCom {

    public static P2PConversationInfo createP2pConversation(String touri) {

        // The peer uri goes into the uid query parameter of the conversations endpoint.
        String uri = CoreUrlConfig.getCoreApiUrl() + "/conversations?uid=" + touri;
        IHttpDaoProxy httpDaoProxy = HttpDaoProxyFactory.createProxy();
        Map<String, String> headers = PubFunction.getCommonHeader();
        P2PConversationInfo p2PConversationInfo = null;
        try {
            p2PConversationInfo = httpDaoProxy.get(uri, null, headers, P2PConversationInfo.class);
            ChatLog.d("P2PEntityGroupCom", "createP2pConversation: uri = " + touri + ",result=" + p2PConversationInfo);
        } catch (ProxyException e) {
            TransportLogUtils.UploadLogE("P2PEntityGroupCom", "createP2pConversation get fail url:"+uri+", statusCode:"+e.getCode()+",errorCode:"+e.getErrorCode()+", error:"+e.getMessage());
            // If the GET fails, the same URL is sent as a POST with no body; if that fails too,
            // the error is only logged.
            try {
                p2PConversationInfo = httpDaoProxy.post(uri, null, null, headers, P2PConversationInfo.class);
            } catch (ProxyException proxyException) {
                proxyException.printStackTrace();
                TransportLogUtils.UploadLogE("P2PEntityGroupCom", "createP2pConversation post fail url:"+uri+", statusCode:"+proxyException.getCode()+",errorCode:"+proxyException.getErrorCode()+", error:"+proxyException.getMessage());
            }
        }

        // Null when both requests fail; otherwise whatever the proxy returned.
        return p2PConversationInfo;
    }


    /**
     * Never throws ProxyException: failures are logged and give null, which
     * DefaultUploader.initGid treats as an error.
     */
    public static ConversationInfo getConversationInfo(String convid) {
        try {
            return getConversationInfoWithException(convid);
        } catch (ProxyException e) {
            e.printStackTrace();
            TransportLogUtils.UploadLogE("P2PEntityGroupCom", "getConversationInfo fail convid="+convid+" statusCode:"+e.getCode()+",errorCode:"+e.getErrorCode()+", error:"+e.getMessage());
        }
        return null;
    }





    /**
     * GETs /conversations/{convid}, logs the result and lets a ProxyException reach the caller.
     */
    public static ConversationInfo getConversationInfoWithException(String convid) throws ProxyException {
        String uri = CoreUrlConfig.getCoreApiUrl() + "/conversations/" + convid;
        Map<String, String> headers = PubFunction.getCommonHeader();
        IHttpDaoProxy httpDaoProxy = HttpDaoProxyFactory.createProxy();
        IMLogger.i("P2PEntityGroupCom", "getConversationInfo uri=" + uri);
        ConversationInfo conversationInfo =  httpDaoProxy.get(uri, null, headers, ConversationInfo.class);
        ChatLog.d("P2PEntityGroupCom", "getConversationInfo: cid = " + convid+",result="+conversationInfo);
        return conversationInfo;
    }

}
