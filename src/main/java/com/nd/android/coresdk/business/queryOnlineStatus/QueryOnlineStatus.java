package com.nd.android.coresdk.business.queryOnlineStatus;

import com.nd.android.coresdk.business.IBusiness;

import rx.Observable;

/**
 * 用于查看其他人是否处于在线状态的接口
 */
public interface QueryOnlineStatus extends IBusiness {
    /**
     * 获取指定userId 是否在线
     */
    Observable<UserOnlineInfo> getQueryOnlineStatusObservable(String userId);

}
