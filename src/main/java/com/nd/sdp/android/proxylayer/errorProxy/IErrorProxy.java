package com.nd.sdp.android.proxylayer.errorProxy;

import com.nd.sdp.android.proxylayer.Sortable;

/**
 * 应用错误/异常统一收集和统一反馈机制
 */

public interface IErrorProxy extends Sortable {

    /**
     * 回调返回服务器API错误/异常统一反馈
     * @param flag 请求标记类型
     * @param tag 请求标签
     * @param e 错误
     */
    void onError(String tag, int flag, Throwable e);

    /**
     * 回调返回服务器API错误/异常统一反馈
     * @param flag 请求标记类型
     * @param tag 请求标签
     * @param activity 触发错误的Activity名称
     * @param e 错误
     */
    void onError(String tag, int flag, String activity, Throwable e);

    /**
     * 回调返回本地错误/异常/代码不规范
     * @param flag 请求标记类型
     * @param tag 请求标签
     * @param activity 触发错误的Activity名称
     * @param fragment 触发错误的Fragment名称
     * @param e 错误
     */
    void onError(String tag, int flag, String activity, String fragment, Throwable e);

    /**
     * 回调返回本地fatal级别错误/异常
     * @param flag 请求标记类型
     * @param tag 请求标签
     * @param activity 触发严重错误的Activity名称
     * @param e 错误
     */
    void onFatalError(String tag, int flag, String activity, Throwable e);

    /**
     * 回调返回本地fatal级别错误/异常
     * @param flag 请求标记类型
     * @param tag 请求标签
     * @param activity 触发严重错误的Activity名称
     * @param fragment 触发严重错误的Fragment名称
     * @param e 错误
     */
    void onFatalError(String tag, int flag, String activity, String fragment, Throwable e);

}
