/*
 * Terminal placeholder for chains without network interceptors. It does not call proceed; it only
 * logs and returns null. Its flag of 1 keeps it through the safe-mode filter in MafRealCall.
 */
package com.nd.smartcan.core.http;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;

import org.apache.http.HttpResponse;

public class MafVirtualLastInterceptor implements IApfInterceptor{

    private static final String TAG = "MafVirtualLastIntercept";

    @Override
    public HttpResponse intercept(Interceptor.Chain chain) throws ResourceException {
        Logger.i(TAG,"intercept: virtual interceptor works!");
        return null;
    }

    @Override
    public int getFlag() {
        return 1;
    }
}
