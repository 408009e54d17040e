/*
 * Interceptor outcomes; MessageInterceptor stops its chain at the first value other than CONTINUE.
 */
package com.nd.android.coresdk.message.interceptor;

public enum InterceptStatus {
    /**
     * 继续处理这个消息，拦截器链会继续向下走
     */
    CONTINUE,

    /**
     * 禁止发送
     */
    FORBIDDEN,

    /**
     * 发送失败
     */
    FAIL,

    /**
     * 已被某个拦截器拦截处理完成
     */
    INTERCEPTED
}
