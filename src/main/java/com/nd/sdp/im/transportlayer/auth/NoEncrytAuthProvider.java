package com.nd.sdp.im.transportlayer.auth;

import com.nd.sdp.im.transportlayer.codec.AssemblyCmdUtil;
import com.nd.sdp.im.transportlayer.codec.MsgData;

/**
 * 非加密身份验证类型
 * 编码解码
 *
 */
public class NoEncrytAuthProvider extends BaseAuthProvider {
	public static String TAG = "NoEncrytAuthProvider"; 
	
	/**
	 * 生成鉴权数据
	 * @param accessToken	鉴权凭据
	 * @param sessionKey	mac字段
	 * @param Mac			nonce字段
	 * @return
	 */
	protected String genLoginAuthData(String accessToken,String sessionKey,String Mac){
		return this.genUnEncryptLoginAuthData(accessToken, sessionKey, Mac);
	}

	/**
	 * 编码
	 */
	@Override
	public byte[] encodeData(int cmd, byte[] body) {
		// A new assembler is built per call, so no buffer is shared between calls.
		AssemblyCmdUtil cmdUtil = new AssemblyCmdUtil();
		cmdUtil.packTransPacket(cmd, body);
		return cmdUtil.getBuf();
	}

	/**
	 * 解码
	 */
	@Override
	public MsgData decodeData(byte cmd, byte[] bytes, int version) {
		// No decryption happens here; the bytes pass straight into MsgData.
		return genMsgDataOnUnEncryptBytes(cmd,bytes,version);
	}
	
	/**
	 * 生成非加密的鉴权数据
	 * @param accessToken	鉴权凭据
	 * @param sessionKey	mac字段
	 * @param Mac			nonce字段
	 * @return
	 */
	protected String genUnEncryptLoginAuthData(String accessToken,String sessionKey,String Mac){
		// Arguments are inserted without JSON escaping, so they must not contain quotes or
		// backslashes. sessionKey fills "mac" and Mac fills "nonce". For example, ("t","k","n")
		// gives {"access_token":"t","mac":"k","nonce":"n"}.
		String str = String.format("{\"access_token\":\"%s\","+
                "\"mac\":\"%s\","+
				"\"nonce\":\"%s\"}",
                accessToken,sessionKey,Mac);
		return str;
	}
}
