/*
 * Assembles the interceptor list for one request from the ClientResource and runs it through a
 * RealInterceptorChain. Application interceptors come first. They are followed either by the
 * network interceptors plus MafCallServerInterceptor, or by a single MafVirtualLastInterceptor.
 * When the resource's options hold the string "true" under the safe-mode key, only IApfInterceptor
 * instances whose flag has bit 0 set are kept. The first interceptor's response is returned as is
 * and may be null.
 */
package com.nd.smartcan.core.http;

import android.util.Log;

import com.nd.android.smartcan.network.NetworkClient;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.security.IExtendedRequestDelegate;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

public class MafRealCall {

    private static final String TAG = "MafRealCall";
    private final ClientResource clientResource;

    public MafRealCall(ClientResource clientResource) {
        this.clientResource = clientResource;
    }

    static final String Apf_Private_Test_Safe_Mode = "apf-private-test-safe-mode";

    public HttpResponse getResponseWithInterceptorChain(NetworkRequest networkRequest, NetworkClient networkClient, IExtendedRequestDelegate extendedRequestDelegate) throws ResourceException {
        // Build a full stack of interceptors.
        List<Interceptor> interceptors = new ArrayList<>();
        // Null is skipped here, since addAll(null) would throw.
        if (clientResource.getInterceptors() != null) {
            interceptors.addAll(clientResource.getInterceptors());
        }

        if (clientResource.isUseNetworkInterceptor()) {
            //只有是这种情况，才需要添加这个网络拦截器
            if (clientResource.getNetworkInterceptors() != null) {
                interceptors.addAll(clientResource.getNetworkInterceptors());
            }
            interceptors.add(new MafCallServerInterceptor());
        }
        else{
            //添加一个虚拟的拦截器，保证拦截器链末端有一个拦截器对象
            interceptors.add(new MafVirtualLastInterceptor());
        }

        // Only the String "true" enables safe mode; Boolean.TRUE or "TRUE" leave the list
        // unchanged.
        if (clientResource.getOptions() != null
         && clientResource.getOptions().get(Apf_Private_Test_Safe_Mode) instanceof String
         && clientResource.getOptions().get(Apf_Private_Test_Safe_Mode).toString().equals("true")) {
            //安全模式下只保留带有安全模式标记的拦截器
            Log.d(TAG, "enter safe-mode");
            List<Interceptor> safeModeInterceptors = new ArrayList<>();
            for (Interceptor interceptor : interceptors) {
                if (! (interceptor instanceof IApfInterceptor)) {
                    Log.d(TAG, "rm interceptor 111 :"+ interceptor.getClass().getName());
                    continue;
                }

                // Bit 0 of the flag decides: flag 3 gives 1 and is kept, while flag 2 gives 0 and
                // is removed.
                if ( (((IApfInterceptor) interceptor).getFlag() & 1) <= 0) {
                    Log.d(TAG, "rm interceptor 222 :"+ interceptor.getClass().getName());
                    continue;
                }

                safeModeInterceptors.add(interceptor);
            }
            interceptors = safeModeInterceptors;

        }

        // Starts at index 0 with 5 as maxRetryTime. If safe mode removed every interceptor,
        // proceed throws AssertionError.
        RealInterceptorChain chain = new RealInterceptorChain(interceptors, 0, networkRequest,
                5,
                networkClient,
                extendedRequestDelegate);
        HttpResponse response = chain.proceed(networkRequest);
        return response;
    }
}
