/*
 * Converts the transport layer's login detail items into LoginDetailInfo objects and hands the
 * list to the MultiLogin business. The business is fetched from CoreBusinessManager and cast to
 * MultiLoginImpl, which receives the result through onQuerySelfLoginInfoResult.
 */
package com.nd.android.coresdk.transportLayer.listenerImpl;

import com.nd.android.coresdk.business.CoreBusinessManager;
import com.nd.android.coresdk.business.ip.LoginDetailInfo;
import com.nd.android.coresdk.business.ip.MultiLogin;
import com.nd.android.coresdk.business.ip.MultiLoginImpl;
import com.nd.android.coresdk.common.Instance;
import com.nd.android.coresdk.common.enumConst.Platform;
import com.nd.sdp.im.imcore.callback.OnQuerySelfLoginDetailListener;
import com.nd.sdp.im.transportlayer.aidl.outstream.LoginDetailItem;

import java.util.ArrayList;
import java.util.List;

public class OnQuerySelfLoginDetailListenerImpl implements OnQuerySelfLoginDetailListener {
    public OnQuerySelfLoginDetailListenerImpl() {

    }

    /**
     * Assumes the business registered under MultiLogin is a MultiLoginImpl.
     */
    @Override
    public void onResponse(List<LoginDetailItem> result) {
        ((MultiLoginImpl)Instance.get(CoreBusinessManager.class).getBusiness(MultiLogin.class)).onQuerySelfLoginInfoResult(convertLoginDetailInfos(result));
    }

    /**
     * Produces one LoginDetailInfo per item, in input order; an empty input gives an empty list.
     */
    private List<LoginDetailInfo> convertLoginDetailInfos(List<LoginDetailItem> loginDetailItems) {
        List<LoginDetailInfo> loginDetailInfos = new ArrayList<>();
        for(LoginDetailItem detailItem: loginDetailItems) {
            LoginDetailInfo detailInfo = new LoginDetailInfo();
            detailInfo.deviceName = detailItem.getLoginDetail().getDeviceInfo().getDeviceName();
            detailInfo.networkType = detailItem.getLoginDetail().getDeviceInfo().getNetworkType();
            detailInfo.version = detailItem.getLoginDetail().getDeviceInfo().getVersion();
            // String concatenation stores the string form of whatever getEncrypt returns, and the
            // same is done for isAgent. For example, 1 becomes "1".
            detailInfo.encrypt = ""+detailItem.getLoginDetail().getDeviceInfo().getEncrypt();
            detailInfo.isAgent = ""+detailItem.getLoginDetail().getDeviceInfo().getIsAgent();
            detailInfo.loginTime = detailItem.getLoginDetail().getLoginTime();
            detailInfo.loginAddress = detailItem.getLoginDetail().getLoginAddr();
            // The raw platform value is mapped through Platform.getType.
            detailInfo.platform = Platform.getType(detailItem.getPlatform());
            detailInfo.pointId = detailItem.getPointId();
            loginDetailInfos.add(detailInfo);
        }
        return loginDetailInfos;
    }
}
