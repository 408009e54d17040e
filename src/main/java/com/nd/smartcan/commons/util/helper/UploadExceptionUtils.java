/*
 * Static front for exception reporting: uploadException forwards all its arguments to the
 * IExceptionReporter set through setIExceptionReporter and returns that reporter's result. Until a
 * reporter is set, it logs a warning and returns false without reporting anything.
 */
package com.nd.smartcan.commons.util.helper;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;

public final class UploadExceptionUtils {

    private static final String TAG = UploadExceptionUtils.class.getSimpleName();

    private static IExceptionReporter exceptionReporter = null;

    public static void setIExceptionReporter(IExceptionReporter exceptionReporter) {
        UploadExceptionUtils.exceptionReporter = exceptionReporter;
    }

    public static boolean uploadException(String classification, String subCategory, String strContent, Exception e, String tag, String extra_strings, Map<String, Object> extra_numbers) {

        if (exceptionReporter == null) {
            Logger.w(TAG, "IExceptionReporter is null");
            return false;
        }

        return exceptionReporter.reportException(classification,
                subCategory,
                strContent,
                e,
                tag,
                extra_strings,
                extra_numbers);
    }

    /**
     * Private constructor, since only the static members are used.
     */
    private UploadExceptionUtils() {
    }
}
