/*
 * Shared base for auth providers. It turns a decoded command byte, body and version into a
 * MsgData, and builds the login auth request packet from an access token plus the login info and
 * auth strings of an ILoginInfoProvider, using the connection operator of
 * TransportLayerInnerFactory. Subclasses supply decodeData.
 */
package com.nd.sdp.im.transportlayer.auth;

import android.text.TextUtils;

import com.nd.sdp.net.buffer.HeartbeatPacket2;
import com.nd.sdp.im.transportlayer.LayerStrategy.ITransportOperator;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.innnerManager.ILoginInfoProvider;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.packet.send.AuthRequestPacket;

public abstract class BaseAuthProvider implements IAuthProvider {
	
	/**
	 * 根据解包后的数据生成MsgData数据结构
	 * @param cmd
	 * @param body
	 * @return
	 */
	protected MsgData genMsgDataOnUnEncryptBytes(byte cmd, byte[] body,int version) {
		MsgData msgData = new MsgData();
		
		msgData.setOp(cmd);
		// The version argument is kept through setContentLength, so readers of this MsgData get it
		// back from the content-length field.
		msgData.setContentLength(version);
		msgData.setBody(body);
		
		return msgData;
	}
	
	/**
	 * 生成AuthRequestPacket包，登录信息或鉴权信息为空时返回null
	 */
	@Override
	public HeartbeatPacket2 genAuthRequestPacket(String accessToken,ILoginInfoProvider infoProvider) {
		// An empty token or null provider is a caller error and throws, whereas missing login data
		// below only yields null.
		if(TextUtils.isEmpty(accessToken) || infoProvider == null)
			throw new IllegalArgumentException("");
		
		String loginInfo = infoProvider.getLoginInfo();
		String loginAuth = infoProvider.getLoginAuth();
		if(TextUtils.isEmpty(loginInfo) || TextUtils.isEmpty(loginAuth)){
			return null;
		}
		
		// loginAuth is passed in the mac position, and the platform value is fixed at 3.
		return genAuthRequestPacket("" + accessToken, 3, loginAuth, loginInfo,getTransportOperator(),infoProvider);
	}
	
	/**
	 * 生成鉴权请求包
	 * @param accessToken	鉴权凭据
	 * @return 鉴权请求包
	 */
	protected HeartbeatPacket2 genAuthRequestPacket(String accessToken,int platForm,
			String mac,String loginInfo,ITransportOperator operator,ILoginInfoProvider infoProvider){
		return new AuthRequestPacket(accessToken, platForm,
				mac,  loginInfo,operator,infoProvider);
	}
	
	/**
	 * 实际用来连接的operator
	 */
	protected ITransportOperator getTransportOperator(){
		return TransportLayerInnerFactory.INSTANCE.getConnectionOperator();
	}

	/**
	 * 需要子类实现
	 */
	@Override
	public abstract MsgData decodeData(byte op,byte[] bytes, int version);
}
