/*
 * Converts between byte counts and readable size strings in both directions, using powers of 1024.
 */
package com.nd.smartcan.commons.util.helper;

import com.nd.smartcan.commons.util.logger.Logger;

public class SizeFormater {

    private static final String TAG = "SizeFormater";

    /**
     * 从string类型中取出Long的字节
     * @param szieStr
     *
     * @return
     */
    public static long parseSizeStringToLong(String szieStr) {
        if (szieStr == null) {
            return 0;
        }
        try {
            // A plain digit string such as "2048" is returned here unchanged.
            return Long.parseLong(szieStr);
        } catch (NumberFormatException e) {
            // 不是纯数字，下面按单位转换
        }

        // 非正常长度，待进行根据不同单位转换
        double multiple = 1.0;
        int len = szieStr.length();
        String valStr = "";
        String unitStr = "";

        // Every digit or dot goes to the number and everything else to the unit, wherever it
        // appears, so the unit must be exactly K/KB, M/MB or G/GB in any case. Any other unit,
        // including a space or a sign, leaves the number unscaled: "1.5MB" gives 1.5 × 1048576 =
        // 1572864, but "1 KB" gives 1.
        for (int i = 0; i < len; i++) {
            char ch = szieStr.charAt(i);
            if (Character.isDigit(ch) || ch == '.') {
                valStr += ch;
            } else {
                unitStr += ch;
            }
        }

        try {
            if ("".equals(valStr)) {
                valStr = "0";
            }

            // A malformed number such as "1.2.3" throws here and the method returns 0; a string
            // with no digits also gives 0.
            multiple = Double.parseDouble(valStr);

            if (unitStr.equalsIgnoreCase("KB") || unitStr.equalsIgnoreCase("K")) {
                multiple *= 1024;

            } else if (unitStr.equalsIgnoreCase("MB") || unitStr.equalsIgnoreCase("M")) {
                multiple *= (1024 * 1024);

            } else if (unitStr.equalsIgnoreCase("GB") || unitStr.equalsIgnoreCase("G")) {
                multiple *= (1024 * 1024 * 1024);

            }
            return (long) multiple;
        } catch (Exception e) {
            Logger.w(TAG, "" + e.getMessage());
            return 0;
        }
    }

    /**
     * 从Long类型中取出字节
     * @param bytes        数字长度
     * @param onlyDecimal  保留小数位长度
     * @return
     */
    public static String parseLongToSizeString(long bytes, int onlyDecimal) {

        float deltaMulti = 1.0f;
        // onlyDecimal outside 1 to 4 keeps the multiplier at 1, so the value is rounded to a whole
        // number but still printed as a float, such as "2.0KB".
        switch (onlyDecimal) {
            case 1:
                deltaMulti = 10.0f;
                break;
            case 2:
                deltaMulti = 100.0f;
                break;
            case 3:
                deltaMulti = 1000.0f;
                break;
            case 4:
                deltaMulti = 10000.0f;
                break;
        }

        float fileSize = bytes;
        if (fileSize < 1024) {
            return Math.round(fileSize * deltaMulti) / deltaMulti + "B";
        }

        // Example with onlyDecimal 2: 1536 / 1024 = 1.5, round(150) / 100 gives "1.5KB".
        fileSize = fileSize / 1024;
        if (fileSize < 1024) {
            return Math.round(fileSize * deltaMulti) / deltaMulti + "KB";
        }

        fileSize = fileSize / 1024;
        if (fileSize < 1024) {
            return Math.round(fileSize * deltaMulti) / deltaMulti + "MB";
        }

        fileSize = fileSize / 1024;
        // GB is the last unit, so larger sizes stay in GB.
        return Math.round(fileSize * deltaMulti) / deltaMulti + "GB";
    }
}
