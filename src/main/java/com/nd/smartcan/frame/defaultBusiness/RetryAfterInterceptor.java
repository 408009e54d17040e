/*
 * Guards every network request against a server's Retry-After window. Before sending, it asks
 * HttpCodeUtils whether the API, taken from the request URL, is still held back in the RetryDao
 * table, and if so it throws a prepared ResourceException without calling the chain. Busy-service
 * toasts share one timestamp in a shared-preferences store with SMTRetryAfterInterceptor, which
 * keeps toasts from repeating too often. When a request goes through but fails, the exception is
 * handed to HttpCodeUtils.dealWithRetryAfter with the dao and then rethrown.
 */
package com.nd.smartcan.frame.defaultBusiness;

import android.content.Context;

import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.core.http.Interceptor;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.R;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.smartcan.frame.util.HttpCodeUtils;

import org.apache.http.HttpResponse;

/**
 * 类 描述：</br>拦截器 
 * {@link Interceptor }，对所有网络请求的RetryAfter的处理 ：全局 +单一用户拦截<br />
 */
public class RetryAfterInterceptor implements Interceptor{
	/**
	 * Created on first use by getDao and reused for every later request.
	 */
	private RetryDao dao;
	private long lastShowTime = 0;
	@Override
	public HttpResponse intercept(Chain chain) throws ResourceException {
		NetworkRequest req = chain.getNetworkRequest();
		boolean isShouldMessage = HttpCodeUtils.isShouldMessage(chain.getExtendedRequestDelegate());
		String api = HttpCodeUtils.getApi(req.getUrl());
		Context context = AppContextUtils.getContext();
		RetryDao dao = getDao(context);
		if (HttpCodeUtils.isShouldReturn(dao, api)) {
			ResourceException e = HttpCodeUtils.getRetryAfterResourceException(api);
			SharedPreferencesUtil sp = HttpCodeUtils.createRetryAfterShare(context);
			long lastShowTime = sp.getLong(HttpCodeUtils.LAST_SHOW_TIMES, 0);
			// Throttles the toast: the stored time is refreshed and the toast shown only when
			// isGreatTime accepts it with a limit of 10. The exception is thrown either way.
			if (HttpCodeUtils.isGreatTime(lastShowTime, 10)) {
			    sp.putLong(HttpCodeUtils.LAST_SHOW_TIMES, System.currentTimeMillis());
                HttpCodeUtils.makeToastByAysncTask(context, R.string.smartcanframe_network_service_busy);
			    Logger.w("RetryAfterInterceptor", "同样API请求，Retry-After 直接返回 超过10,秒提示");
			} else {
			    Logger.w("RetryAfterInterceptor", "同样API请求，Retry-After 直接返回,还没有---超过10秒不提示 ");
			}
			throw e;
		} else {
			try {
				return chain.proceed(req);
			} catch (ResourceException e) {
				// The caught exception and the shared dao go to dealWithRetryAfter before anything
				// else, so its handling happens before the time stamp and the rethrow.
				HttpCodeUtils.dealWithRetryAfter(isShouldMessage, api, context, e, dao);
                //防止频繁弹：
                if(isShouldMessage){
                    // Records the show time after a failure that carries a message, so blocked
                    // calls soon after are measured against it.
                    HttpCodeUtils.createRetryAfterShare(context).putLong(HttpCodeUtils.LAST_SHOW_TIMES, System.currentTimeMillis());
                }
                Logger.w("RetryAfterInterceptor", " 429 503 Retry-After ");
                Logger.w("RetryAfterInterceptor", e.getMessage());
				throw e;
			}
		}
	}

	public RetryDao getDao(Context context){
		if(dao == null){
			dao = new RetryDao(context);
		}
		return dao;
	}

}
