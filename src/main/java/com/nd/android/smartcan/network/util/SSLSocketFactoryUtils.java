/*
 * Builds an SSL socket factory that trusts exactly one server certificate given as Base64 text.
 * The certificate is decoded, parsed as X.509 and stored under one alias in an empty in-memory key
 * store. That store seeds the default trust manager factory, whose managers initialise an
 * SSLContext for the requested protocol. A blank certificate or any failure along the way gives
 * null instead of a factory.
 */
package com.nd.android.smartcan.network.util;

import android.util.Base64;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSLContext 链接用户和服务器的证书存储
 * 
 * 
 */
public class SSLSocketFactoryUtils {

	/**
	 * 默认SSL证书协议
	 */
	public static final String DEFAULT_PROTOCOL = "SSL";

	/**
	 * 创建证书
	 * 
	 * @param certificate
	 *            服务器端的https公钥证书
	 * @param protocal
	 *            SSL协议
	 * @return SSLSocketFactory
	 */
	public static SSLSocketFactory createSSLSocketFactory(String certificate,
			String protocal) {
		if (certificate == null || certificate.trim().length() == 0) {
			Logger.w("SSLSocketFactoryUtils", "证书内容是空-----------");
			return null;
		}
		// A null or blank protocol falls back to DEFAULT_PROTOCOL.
		if (protocal == null || protocal.trim().length() == 0) {
			Logger.w("SSLSocketFactoryUtils", "没有设置协议 protocol 使用默认协议" + DEFAULT_PROTOCOL);
			protocal = DEFAULT_PROTOCOL;
		}
		SSLSocketFactory sFactory = null;
		try {
			SSLContext sslContext = null;
			KeyStore trustStore = null;
			TrustManager[] trustManagers = null;
			// 取得TM实例
			TrustManagerFactory tmf = null;
			// Base64.decode throws IllegalArgumentException on malformed text, and the outer catch
			// turns that into a logged warning and a null result.
			byte[] cerByte = Base64.decode(certificate, Base64.DEFAULT);
			// ByteArrayInputStream是一个输入流，能把字节数组转换成流
			InputStream ins = new ByteArrayInputStream(cerByte);
			// X.509格式指示公钥证书
			CertificateFactory certFact = CertificateFactory
					.getInstance("X.509");
			Certificate cert = null;
			try {
				// 生成证书
				cert = certFact.generateCertificate(ins);
			} finally {
				// 关闭流
				ins.close();
			}

			// 生成一个密钥库
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());

			// Loading with a null stream creates an empty store, and this must happen before any
			// entry can be set.
			trustStore.load(null, null);

			// 把我们信任的证书放入密钥库
			trustStore.setCertificateEntry("ca", cert);

			// 信任证书
			tmf = TrustManagerFactory.getInstance(TrustManagerFactory
					.getDefaultAlgorithm());
			// 用信任（我们信任的证书）来初始化TMF
			tmf.init(trustStore);
			// 获取TM
			trustManagers = tmf.getTrustManagers();

			// 取得SSL的SSLContext实例
			sslContext = SSLContext.getInstance(protocal);

			// 用我们的TM来初始化SSLContext
			sslContext.init(null, trustManagers, null);

			// 获取SSLSocketFactory对象
			sFactory = sslContext.getSocketFactory();

		} catch (Exception e) {
			// Every exception ends here, so callers only ever see null and must check for it.
			Logger.w("SSLSocketFactoryUtils", "获取证书失败" + e.getMessage());
		}
		return sFactory;
	}

}
