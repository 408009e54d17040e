/*
 * Looks up an ISensitiveWordSet implementation through the service loader once, when the class is
 * first used, and exposes its filter value and whitelist through static methods. The first loaded
 * implementation is used, and with none found both methods return fixed defaults.
 */
package com.nd.sdp.im.transportlayer.spi;

import com.nd.sdp.im.transportlayer.Utils.PubFunction;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

import java.util.List;

/**
 * @brief 敏感词接口
 */

public class SensitiveWordSet {

    /**
     * Stays null when the service loader finds no implementation, and each method checks for that
     * before calling it.
     */
    private static ISensitiveWordSet wordSetService = null;

    static {
        List<ISensitiveWordSet> wordSetSerList = PubFunction.getFromServiceLoader(ISensitiveWordSet.class);
        if (!wordSetSerList.isEmpty()) {
            wordSetService = wordSetSerList.get(0);
        }
    }

    /**
     * 获取当前的过滤策略
     * */
    public static int getSensitiveWordSetValue() {
        // Without a service the value is 1; with one, the service value is returned even when it
        // is neither 1 nor 2, and only the log level changes.
        int DefaultNum = 1;
        if (wordSetService == null) {
            return DefaultNum;
        }
        int ret = wordSetService.getSensitiveWordSetValue();
        if (ret == 1 || ret == 2) {
            String msg = "getSensitiveWordSetValue:" + ret;
            TransportLogUtils.UploadLogI("SensitiveWordSet", msg);
        }else {
            String msg = "not valid value:" + ret;
            TransportLogUtils.UploadLogW("SensitiveWordSet", msg);
        }
        return ret;
    }

    /**
     * 获取白名单列表，以逗号分隔
     * */
    public static String getSensitiveWordWhiteList() {
        if ((wordSetService != null) && (wordSetService.getSensitiveWordWhiteList() != null)) {
            List<String> strList = wordSetService.getSensitiveWordWhiteList();
            // Puts a comma between entries and none at the end, so ["a","b"] gives "a,b" and an
            // empty list gives an empty string.
            StringBuilder stringBuilder = new StringBuilder();
            int lines = strList.size();
            for (int idx = 0; idx < lines; idx++) {
                stringBuilder.append(strList.get(idx));
                if (idx != lines - 1) {
                    stringBuilder.append(",");
                }
            }
            return stringBuilder.toString();
        }

        return null;
    }

}
