/*
 * Reads one setting of the im-coresdk component through ConfigProxy; callers in this package treat
 * an empty result as unset.
 */
package com.nd.android.coresdk.common.environmentConfig;

import com.nd.sdp.android.proxylayer.configProxy.ConfigProxy;

public class IMConfigManager {

    public static String getConfig(String k) {
        return ConfigProxy.getService("com.nd.sdp.component.im.im-coresdk", k, "");
    }

}
