/*
 * Rewrites a DAO request's URL and headers, sends it over the network, retries on selected
 * failures and turns the last result into a DaoResponse. intercept fills URL placeholders through
 * replaceUrlWithParam, applies DNS rewriting in getNewUrl and merges headers. It then lets
 * SecurityDelegate adjust the headers and loops on INetWorkImp.request. Non-2xx results go to
 * canRetry, which asks SecurityDelegate whether to retry. A retry may swap in a request staged on
 * an ExtendedRequestDelegateImp. An IOException is rethrown as a ResourceException with status
 * 1000.
 */
package com.nd.smartcan.frame.smtDao.network;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.smtDao.DaoHeader;
import com.nd.smartcan.frame.smtDao.DaoRequest;
import com.nd.smartcan.frame.smtDao.DaoResponse;
import com.nd.smartcan.frame.smtDao.DaoUtils;
import com.nd.smartcan.frame.smtDao.IDaoInterceptor;
import com.nd.smartcan.frame.smtDao.preprocess.ExtendedRequestDelegateImp;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * 修改网络请求的URL,Header
 */
public class DaoNetWorkInterceptor implements IDaoInterceptor {
    private static final String TAG = DaoNetWorkInterceptor.class.getSimpleName();

    @Override
    public DaoResponse intercept(IDaoChain chain) throws ResourceException {

        DaoResponse daoResponse = null;
        DaoRequest request = chain.request();
        // 安全认证验证拦截
        SecurityDelegate.getInstance().doIntercept();

        String url = getNewUrl(request);
        // Dao已经存在的Header
        DaoHeader.Builder headerBuilder = DaoUtils.getNewHeader(request, chain);
        // The request is rebuilt with the new URL before the delegate is made, so the security
        // hooks see the rewritten request.
        request = request.newBuilder().url(url).headers(headerBuilder.build()).build();
        ExtendedRequestDelegateImp delegate = new ExtendedRequestDelegateImp(headerBuilder, request);
        SecurityDelegate.getInstance().handleBeforeSend(delegate);
        SecurityDelegate.getInstance().finalHandleBeforeSend(delegate);

        //设置身份验证相关
        DaoUtils.checkCleanAuth(request.extendInfo(), headerBuilder);
        // Rebuilt again because the security hooks and checkCleanAuth write into headerBuilder
        // after the first build; without this their headers would not be sent.
        request = request.newBuilder().url(url).headers(headerBuilder.build()).build();
        INetWork net = new INetWorkImp();

        int count = 0;
        IData data;
        // The body string is taken once, so every retry resends this same body even when the
        // request object is replaced.
        String body = request.body() == null ? null : request.body().toString();
        try {
            // The loop ends on a null result, a 2xx code, a refused retry or too many retries.
            // With maxRetryTime 2 there are at most three sends: the third failure raises count to
            // 3, which exceeds 2, and that failure is kept as data.
            while ((data = net.request(request.url(), request.method(), request.headers(), body, request.extendInfo(), chain)) != null) {
                int code = data.getCode();
                if (code >= 200 && code <= 299) {
                    break;
                }
                // 初始化ExtendedRequestDelegateImp
                ExtendedRequestDelegateImp rdImp = new ExtendedRequestDelegateImp(DaoUtils.getBuilder(request), request);
                if (canRetry(chain, data, code, rdImp)) {
                    count++;
                    if (count > chain.maxRetryTime()) {
                        break;
                    }
                    // Taking the staged request also clears it; if no handler staged one, the same
                    // request is sent again.
                    DaoRequest tempRequest = rdImp.getResetRequest(true);
                    if (tempRequest != null) {
                        request = tempRequest;
                    }
                    Logger.i(TAG, "业务接收异常要进行重试 " + count + " 请求地址是 ");
                } else {
                    break;
                }
            }
            // If net.request returned null, no response is built and the method returns null.
            if (data != null) {
                daoResponse = new DaoResponse.Builder().source(data.getResponseMessage())
                        .code(data.getCode()).isSuccess(data.isSuccess()).otherMessage(data.getOtherMessage())
                        .header(data.getHeaders()).build();
            }
        } catch (IOException e) {
            Logger.e(TAG, url + " " + e.getMessage());
            ResourceException exception = new ResourceException(new Status(1000, e.getMessage()));
            throw exception;
        }
        return daoResponse;
    }

    /**
     * Returns true only when the chain allows retries, SecurityDelegate judges the code and
     * Location header retryable, and handleError returns exactly 1; any other result means no
     * retry.
     */
    public boolean canRetry(IDaoChain chain, IData data, int code, ExtendedRequestDelegateImp impl) {
        if (chain.retryOnConnectionFailure()) {
            String location = null;
            String message = "";
            // Without a raw response the location stays null and the message empty.
            if (data.getResponse() != null) {
                location = data.getResponse().header("Location");
                message = data.getResponse().message();
            }
            if (SecurityDelegate.isShouldRetryByCode(impl, code, location)) {
                Status status = new Status(code, message);
                ResourceException exception = new ResourceException(status);
                if (SecurityDelegate.getInstance().handleError(impl, exception) == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    private String getNewUrl(DaoRequest request) {
        // Placeholders are filled before URL encoding, then the encoded URL goes through the DNS
        // rewrite.
        String url = DaoUtils.httpUrlEncode(replaceUrlWithParam(request.url(), request.params()));
        return DaoUtils.getAfterDnsString(request.headers().newBuilder(), request.extendInfo(), url);
    }

    private String replaceUrlWithParam(String url, DaoHeader params) {
        if (url == null) {
            return null;
        }
        // Global keys are substituted before request params, so a global key wins over a param
        // with the same name; null values become empty strings.
        List<String> keys = GlobalHttpConfig.getKeys();
        Object obect = null;
        if (keys != null && keys.size() > 0) {
            for (String key : keys) {
                obect = GlobalHttpConfig.getArgument(key);
                if (obect == null) {
                    obect = "";
                }
                url = url.replace("${" + key + "}", obect.toString());
            }
        }
        if (params != null && params.size() > 0) {
            Set<String> names = params.names();
            String value = "";
            for (String name : names) {
                value = params.get(name);
                if (value == null) {
                    value = "";
                }
                url = url.replace("${" + name + "}", value);
            }
        }
        //先去掉所有的${}内容
        String newUrl = url.replaceAll("\\$\\{[^}]*\\}", "");
        // With no "?", indexOf gives -1, so the whole URL is treated as the query and the prefix
        // below is empty.
        String strParam = newUrl.substring(newUrl.indexOf("?") + 1);
        String[] params_ = strParam.split("&");
        StringBuilder addParam = new StringBuilder();
        for (String p : params_) {
            if (!p.endsWith("=")) {
                addParam.append(p).append("&");
            }
        }
        strParam = addParam.toString();
        if (strParam.endsWith("&")) {
            strParam = strParam.substring(0, strParam.length() - 1);
        }
        String urlParam = newUrl.substring(0, newUrl.indexOf("?") + 1);
        newUrl = urlParam + strParam;
        return newUrl;
    }
}
