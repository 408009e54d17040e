/*
 * Lazily created singleton that hands out the IAuthProvider; the first getAuthProvider call
 * creates a NoEncrytAuthProvider, and later calls return that same instance.
 */
package com.nd.sdp.im.transportlayer.auth;

/**
 * 安全与协议操作的工廠。
 */
public class EncryptFactory {
	public static EncryptFactory gInstance;
	
	private IAuthProvider authProvider = null;
	
	public static EncryptFactory getInstance(){
		if(gInstance == null){
			gInstance = new EncryptFactory();
		}
		return gInstance;
	}
	
	/**
	 * 实际使用的加解密的AuthProvider
	 */
	public IAuthProvider getAuthProvider(){
		if(authProvider == null){
			authProvider = new NoEncrytAuthProvider();
		}
		return authProvider;
	}
}
