/*
 * Opens HttpURLConnection objects backed by OkHttp, using one client per instance built with the
 * default OkHttp cache and with redirect following turned off.
 */
package com.nd.android.smartcan.networkimp;

import com.nd.smartcan.frame.util.HttpCacheUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * 基于OkHttp 的扩展实现
 * 
 *
 */
public class NetworkClientOkImp implements INetworkClientOkImpl {

	private OkUrlFactory factory;

	public NetworkClientOkImp() {
		// With followRedirects(false), 3xx responses reach the caller instead of being followed.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.cache(HttpCacheUtil.getDefaultOkhttpCache())
				.followRedirects(false)
				.build();
		factory = new OkUrlFactory(okHttpClient);
	}

	@Override
	public HttpURLConnection createConnection(URL url) throws IOException{
		return factory.open(url);
	}

}
