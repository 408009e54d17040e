/*
 * Gives IExtendedRequestDelegate implementations no-op defaults: URL changes are ignored and
 * option lookups return null.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.core.security.IExtendedRequestDelegate;

/**
 * 扩展请求代理的基类
 */
public abstract class AbsExtendedRequestDelegate implements IExtendedRequestDelegate {

    /**
     * 更换请求地址；默认不支持更换
     */
    void setUrlAndEncode(String url) {
    }

    /**
     * 请求选项，没有时返回 null
     */
    public Object getOptionsByKey(String key) {
        // Every key gives null here; subclasses override this to expose real options.
        return null;
    }
}
