/*
 * Supplies the LBS host and port to the IM core through IGetHostInfoCallback, reading any override
 * from the coresdk config on every call, with no caching.
 */
package com.nd.android.coresdk.common.environmentConfig;

import android.text.TextUtils;

import com.nd.sdp.im.common.utils.string.StringUtils;
import com.nd.sdp.im.imcore.callback.IGetHostInfoCallback;

public class SocketConfig implements IGetHostInfoCallback {

    //IM LBS服务器的默认主机
    private final static String IM_LBS_HOST = "lbsim.example";
    //IM LBS服务器的默认端口
    private final static int IM_LBS_HOST_PORT = 443;

    private final static String PROPERTY_IM_LBS_HOST = "IM_LBS_HOST";
    private final static String PROPERTY_IM_LBS_HOST_PORT = "IM_LBS_HOST_PORT";

    @Override
    public String getHost() {
        String host = IMConfigManager.getConfig(PROPERTY_IM_LBS_HOST);
        if(TextUtils.isEmpty(host)){
            return IM_LBS_HOST;
        } else {
            return host;
        }
    }

    @Override
    public int getPort() {
        int p = StringUtils.getInt(IMConfigManager.getConfig(PROPERTY_IM_LBS_HOST_PORT));
        // A parsed port of 0 means there is no usable override, so the default 443 is returned;
        // any other value, including a negative one, is passed through.
        if(p == 0){
            return IM_LBS_HOST_PORT;
        } else {
            return p;
        }
    }
}
