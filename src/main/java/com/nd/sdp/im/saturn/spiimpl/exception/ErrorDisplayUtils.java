/*
 * Helpers shared by the display proxies to turn server error info into localized text. An error
 * code is mapped to an Android string resource whose name is the code with slashes replaced by
 * underscores, and the server-supplied message is used when no resource matches. Connector-failure
 * status codes map to a single network-unavailable string.
 */
package com.nd.sdp.im.saturn.spiimpl.exception;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.im.saturn.R;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.Status;

class ErrorDisplayUtils {

    static String decodeErrorInfo(Context context, ExtraErrorInfo mErrorInfoBuild) {
        // Null info or an empty code returns null, which lets callers fall back to the
        // status-based message.
        if (mErrorInfoBuild == null || TextUtils.isEmpty(mErrorInfoBuild.getCode())) {
            return null;
        }

        String msg = decodeMessageByCode(context, mErrorInfoBuild.getCode());

        if (TextUtils.isEmpty(msg)) {
            msg = mErrorInfoBuild.getMessage();
        }

        return msg;
    }

    private static String decodeMessageByCode(Context context, String code) {
        // For example, code "IM/NOT_FOUND" looks up the string resource "IM_NOT_FOUND";
        // getIdentifier returns 0 when no such resource exists, so no lookup happens.
        int strId = getStrIdByName(context, code.replace("/", "_"));
        String string = null;
        if (strId > 0) {
            string = context.getString(strId);
        }
        return string;
    }

    private static int getStrIdByName(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }

        return context.getResources().getIdentifier(name,
                "string", context.getPackageName());
    }

    /**
     * Any status not listed below, including success codes, returns null.
     */
    static String getMafError(Context context, int code) {
        String msg = null;

        //无网络或是网络不佳
        if (code == Status.CONNECTOR_ERROR_UNKNOWN.getCode() ||
                code == Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED.getCode() ||
                code == Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT.getCode() ||
                code == Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR.getCode()) {
            msg = context.getString(R.string.im_proxy_chat_network_unavailable);
        }

        return msg;
    }
}
