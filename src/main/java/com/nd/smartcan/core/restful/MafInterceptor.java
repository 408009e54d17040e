/*
 * Abstract OkHttp interceptor that, for each request, runs a ClientResourceSimulate built from the
 * request URL to obtain a trace id and a list of headers, then sends a rebuilt request carrying
 * those headers. The order is fixed: subclass options are applied, handleRequest runs, the trace
 * id goes to handTrace, headers are copied, the request proceeds, and finally the response passes
 * through any Maf and maintenance handlers registered on SecurityDelegate. Subclasses supply only
 * provideOptions and handTrace, since intercept is final.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.http.IMafRetrofitHandler;
import com.nd.smartcan.core.http.IMaintenanceRetrofitHandler;
import com.nd.smartcan.core.security.SecurityDelegate;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class MafInterceptor implements Interceptor
{
	final static String TAG = MafInterceptor.class.getSimpleName();
	/**
	 * Gates only the log() helper; the direct Logger calls below run regardless.
	 */
	boolean mShowLog = false;

	private void log(String tag, String msg) {
		if (mShowLog) {
			Logger.d(tag, msg);
		}
	}

	/**
	 * Pairs a trace id with the original request URL, before headers are added.
	 */
	public static class TraceInfo
	{
		private String mTraceInfo;
		private String mOriginUrl;

		public String getTraceInfo() {
			return mTraceInfo;
		}

		public String getOriginUrl() {
			return mOriginUrl;
		}

		public TraceInfo(String info, String url) {
			mTraceInfo = info;
			mOriginUrl = url;
		}
	}

	/**
	 * Converts a method name to the integer code handleRequest expects; matching is
	 * case-sensitive, so "get" or "CONNECT" falls to the default 0, the same code as GET.
	 */
	static int methodStringToInt(String method)
	{
		int ret = 0;
		switch (method) {
		case "GET":
			ret = 0;
			break;
		case "POST":
			ret = 1;
			break;
		case "PUT":
			ret = 2;
			break;
		case "DELETE":
			ret = 3;
			break;
		case "HEAD":
			ret = 4;
			break;
		case "OPTIONS":
			ret = 5;
			break;
		case "TRACE":
			ret = 6;
			break;
		case "PATCH":
			ret = 7;
			break;
		default:
			ret = 0;
		}
		return ret;
	}

	@Override
	public final Response intercept(Interceptor.Chain chain) throws IOException
	{
		log(TAG, "intercept ...");

		Request request = chain.request();
		String method = request.method();

		log(TAG, "origin request =" + request.toString());

		ClientResource clientResource = new ClientResourceSimulate(request.url().toString());

		Map<String, Object> options = provideOptions(request.url().toString());

		int methodType = methodStringToInt(method);

		if (null != options) {
			clientResource.setOptions(options);
		}

		// A failure here is logged and swallowed, so the request still goes out with whatever
		// trace id and headers the resource then reports.
		try {
			clientResource.handleRequest(methodType, true);
		} catch (ResourceException resourceException) {
			Logger.e(TAG, "APF" + resourceException.getMessage());
		}

		String traceID = clientResource.getTraceId();

		log(TAG, "traceId=" + traceID);

		// Called once per request, before the network call is made.
		handTrace(new TraceInfo(traceID, request.url().toString()));

		List<org.apache.http.Header> headerList = clientResource.getHeader();

		Request.Builder builder = request.newBuilder();

		if (headerList != null) {
			for (org.apache.http.Header header : headerList) {
				log(TAG, "header.name=" + header.getName() + " header.value=" + header.getValue());
				// header() replaces any existing value under the same name, so computed headers
				// override those on the original request.
				builder.header(header.getName(), header.getValue());
			}
		}

		Request newRequest = builder.build();

		log(TAG, "new request =" + newRequest.toString());

		Response response = chain.proceed(newRequest);

		IMafRetrofitHandler retrofitHandler = SecurityDelegate.getInstance().getMafRetrofitHandler();
		if (null != retrofitHandler) {
			Logger.d(TAG, "由外部处理请求和结果");
			// An exception from this handler is logged and the unprocessed response kept.
			try {
				response = retrofitHandler.process(newRequest, response);
			} catch (Exception exception) {
				Logger.d(TAG, exception.getMessage());
			}
		}
		
		// Runs after the Maf handler and receives its output; its exceptions are not caught and
		// propagate to the caller of intercept.
		IMaintenanceRetrofitHandler maintenanceRetrofitHandler = SecurityDelegate.getInstance().getMaintenanceRetrofitHandler();
	    if (maintenanceRetrofitHandler != null) {
	        response = maintenanceRetrofitHandler.process(newRequest, response);
	    }
		
		return response;
	}

	public void setShowLog(boolean showLog)
	{
		mShowLog = showLog;
	}

	public abstract Map<String, Object> provideOptions(String url);

	public abstract void handTrace(TraceInfo traceInfo);
}
