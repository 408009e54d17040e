package com.nd.smartcan.coreimp.restful;

import android.net.Uri;

/**
 * 请求地址编码：保留 URL 的保留字符和已有的 % 编码，其余不合法字符（空格、非 ASCII 等）按 UTF-8 编码
 */
public class RequestDelegateImplImp implements IRequestDelegateImpl {
    private static final String ALLOWED = ":/?#[]@!$&'()*+,;=%-._~";

    @Override
    public String httpUrlEncode(String url) {
        return url == null ? null : Uri.encode(url, ALLOWED);
    }
}
