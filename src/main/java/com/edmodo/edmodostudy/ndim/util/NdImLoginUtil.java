/*
 * Connects the app to the Saturn IM service and disconnects it. Login registers the server
 * configuration, signs in with a login-info generator and the access token, and then starts the
 * client. Login failures are reported only through the callback. The access token is read from
 * local storage under the "Authorization" key.
 */
package com.edmodo.edmodostudy.ndim.util;

import android.content.Context;
import android.util.Log;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.network.callback.authLogin.LoginCallback;
import com.edmodo.edmodostudy.ndim.NdUser;
import com.edmodo.edmodostudy.ndim.NoEncryptLoginInfoGenerator;
import com.nd.sdp.android.proxylayer.ucProxy.IUCProxy;
import com.nd.sdp.im.saturn.SaturnIM;
import com.nd.sdp.im.saturn.spiimpl.config.AppConfig;

/**
 * ndIm登录
 */

public class NdImLoginUtil {

    public static void loginNdIm(Context context,String uid, String accessToken, LoginCallback callback) {
        // Clears any earlier server-time sync listener before a new login.
        SaturnIM.setSyncServerTimeListener(null);
        AppConfig appConfig = AppConfig.newAppConfig()
                .imLbsHost(Constant.ND_IM_LBS_HOST)
                .imLbsPort(Constant.ND_IM_LBS_PORT)
                .imCoreApiUrl(Constant.ND_IM_API_URI)
                .build();
        // Any failure here is printed and reported to the callback as GENERAL_ERROR.
        try{
            // The app config must be added before login and start, so the client knows which
            // servers to reach.
            SaturnIM.addAppConfig(appConfig);

            // The user is created with an empty second argument; only the uid identifies them
            // here.
            NdUser ndUser = new NdUser(uid, "");
            NoEncryptLoginInfoGenerator generator = new NoEncryptLoginInfoGenerator(context,uid);
            SaturnIM.login(ndUser,
                    generator.getLoginInfoData(),
                    generator.getLoginAuthData(accessToken),
                    error -> {
                        Log.e("SaturnIM.login", " SaturnIM.login onAuthFail=" + error.name());
                        // Among auth failures, only USER_EXPIRE is passed on to the caller; other
                        // errors are only logged.
                        if (error == IUCProxy.ERROR.USER_EXPIRE) {
                            callback.onFailed(LoginCallback.ERROR_TYPE.GENERAL_ERROR);
                        }
                        return false;
                    });
            SaturnIM.start();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            callback.onFailed(LoginCallback.ERROR_TYPE.GENERAL_ERROR);
        }
    }

    /**
     * 账号注销，和Ndim断开连接
     */
    public static void logoutNdIm() {
        LogUtils.i("TPL-logoutNdIm");
        // The global message observer is cleared before stopping, so no messages reach the old
        // observer after logout.
        SaturnIM.addGlobalMessageObserver(null);
        SaturnIM.stop();
    }

    /**
     * 从本地存储读取访问令牌
     * @return
     */
    public static String getAccessToken(CustomApplication customApplication) {
        return customApplication.localStorageManager.getString("Authorization");
    }
}
