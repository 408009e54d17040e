package com.nd.android.coresdk.business.ip;

import com.nd.android.coresdk.business.IBusiness;
import com.nd.android.coresdk.common.enumConst.Platform;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 多端登录 业务类
 */
public interface MultiLogin extends IBusiness {

    /**
     * 查询 ip 地址对应的 位置信息
     */
    Observable<ArrayList<IpLocationInfo>> queryLocationByIp(ArrayList<String> ipAddress);

    /**
     * 强制下线
     */
    void forceOffline(Platform platform, long pointId);

    /**
     * 获得自己的登录信息订阅
     */
    Observable<List<LoginDetailInfo>> getLoginDetailObservable();

}
