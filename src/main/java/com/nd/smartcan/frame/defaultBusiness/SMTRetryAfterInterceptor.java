/*
 * Applies the same Retry-After guard as RetryAfterInterceptor to the smtDao request chain. A
 * request whose API is still held back in RetryDao is refused with a ResourceException before it
 * reaches the chain. Here failures arrive as a DaoResponse instead of an exception. So the status
 * code is tested with isCodeShouldRetryAfter, the wait is read with retryAfter, and the
 * interceptor throws its own exception instead of returning that response. Both interceptors share
 * the toast timestamp store.
 */
package com.nd.smartcan.frame.defaultBusiness;

import android.content.Context;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.R;
import com.nd.smartcan.frame.smtDao.DaoHeader;
import com.nd.smartcan.frame.smtDao.DaoRequest;
import com.nd.smartcan.frame.smtDao.DaoResponse;
import com.nd.smartcan.frame.smtDao.DaoUtils;
import com.nd.smartcan.frame.smtDao.IDaoInterceptor;
import com.nd.smartcan.frame.smtDao.preprocess.ExtendedRequestDelegateImp;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.smartcan.frame.util.HttpCodeUtils;

/**
 * 类 描述：</br>{@link IDaoInterceptor}，对所有网络请求的RetryAfter的处理 ：全局 +单一用户拦截<br />
 */
public class SMTRetryAfterInterceptor  implements IDaoInterceptor{



    private RetryDao dao;

    @Override
    public DaoResponse intercept(IDaoChain chain) throws ResourceException {
        DaoRequest req = chain.request();
        // A header builder is made so that isShouldMessage can read the request's extended
        // settings through ExtendedRequestDelegateImp.
        DaoHeader.Builder b = DaoUtils.getNewHeader(req, chain);
        boolean isShouldMessage = HttpCodeUtils.isShouldMessage(new ExtendedRequestDelegateImp(b,req));
        String api = HttpCodeUtils.getApi(req.url());
        Context context = AppContextUtils.getContext();
        RetryDao dao = getDao(context);
        if (HttpCodeUtils.isShouldReturn(dao, api)) {
            // The tag SMTbefore marks refusals made before the request is sent; SMTafter marks
            // those made after a Retry-After response.
            ResourceException e = HttpCodeUtils.getRetryAfterResourceException(api,"SMTbefore");
            SharedPreferencesUtil sp = HttpCodeUtils.createRetryAfterShare(context);
            long lastShowTime = sp.getLong(HttpCodeUtils.LAST_SHOW_TIMES, 0);
            if (HttpCodeUtils.isGreatTime(lastShowTime, 10)) {
                sp.putLong(HttpCodeUtils.LAST_SHOW_TIMES, System.currentTimeMillis());
                Logger.w("SMTRetryAfterInterceptor", "同样API请求，Retry-After 直接返回 超过10,秒提示");
                HttpCodeUtils.makeToastByAysncTask(context, R.string.smartcanframe_network_service_busy);
		    } else {
                Logger.w("SMTRetryAfterInterceptor", "同样API请求，Retry-After 直接返回，还没有超过10秒不提示 ");
		    }
			throw e;
		} else {

            // The chain runs only when the API is not held back; its response is inspected instead
            // of relying on a thrown exception.
            DaoResponse response = chain.process(req);
            if(response != null && HttpCodeUtils.isCodeShouldRetryAfter(response.code())){
                // The wait computed here, with 60 as the second argument, is later passed to
                // dealWithRetryAfter together with the status code.
                int retryTime = HttpCodeUtils.retryAfter(response, 60);

                //防止频繁弹：
                if(isShouldMessage){
                    // Records the show time so blocked calls right after this response are
                    // measured against it.
                    HttpCodeUtils.createRetryAfterShare(context).putLong(HttpCodeUtils.LAST_SHOW_TIMES, System.currentTimeMillis());
                }
                HttpCodeUtils.dealWithRetryAfter(isShouldMessage,api,context,dao,response.code(),retryTime);
                Logger.w("SMTRetryAfterInterceptor", " 429 503 Retry-After ");
                 throw HttpCodeUtils.getRetryAfterResourceException(api, "SMTafter");
            }else{
                // Null responses, and codes not flagged by isCodeShouldRetryAfter, pass through
                // unchanged.
                return response;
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
