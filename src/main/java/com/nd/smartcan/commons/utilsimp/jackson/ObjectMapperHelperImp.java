/*
 * Configures Jackson ObjectMapper instances to use this package's StdDateFormat and the device's
 * default time zone. getObjectMapper creates a new mapper on each call and runs it through
 * buildObjectMapper, which can also be applied to a mapper the caller already holds. A
 * NullPointerException during configuration is caught and only logged, along with the types of the
 * current date format, its calendar and its time zone. A mapper is therefore handed back even when
 * it is only partly configured.
 */
package com.nd.smartcan.commons.utilsimp.jackson;

import android.os.Build;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.util.ISO8601DateFormat;
import com.nd.smartcan.commons.util.helper.IObjectMapperHelper;
import com.nd.smartcan.commons.util.logger.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ObjectMapper 工具包，方便写 jackson json 转换操作
 *
 * 获取具备日期反序列化逻辑的 ObjectMapper
 * 本方法不会造成 NPE 异常
 * 
 */
public class ObjectMapperHelperImp implements IObjectMapperHelper {
    private static final String TAG = ObjectMapperHelperImp.class.getSimpleName();

    @Override
    public ObjectMapper getObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        buildObjectMapper(objectMapper);
        return objectMapper;
    }

    /**
     * 创建 ObjectMapper 时，会进行构建
     *
     * @param objectMapper 待构建的 ObjectMapper
     */
    @Override
    public void buildObjectMapper(ObjectMapper objectMapper) {
        if (null != objectMapper) {
            try {
                // StdDateFormat here is the class in this package, not Jackson's; the instanceof
                // checks below also tell the two apart.
                objectMapper.setDateFormat(StdDateFormat.instance);
                DateFormat dateFormat = objectMapper.getDateFormat();
                // From API 26, a format whose calendar is null gets a GregorianCalendar in the
                // default zone and locale, because DateFormat formats and parses through that
                // calendar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // O
                    if (dateFormat != null) {
                        Calendar defCalendar = dateFormat.getCalendar();
                        if (null == defCalendar) {
                            GregorianCalendar calendar = new GregorianCalendar(TimeZone.getDefault(), Locale.getDefault());
                            dateFormat.setCalendar(calendar);
                        }
                    }
                }
                // Replaces Jackson's UTC default zone with the device's default zone.
                objectMapper.setTimeZone(TimeZone.getDefault());
            } catch (NullPointerException e) {
                // Only NullPointerException is caught. The checks below log which format, calendar
                // and zone were in place, and the mapper keeps whatever settings were applied
                // before the failure.
                Logger.e(TAG, "Exception msg:" + e.getMessage());
                DateFormat dateFormat = objectMapper.getDateFormat();
                if (null == dateFormat) {
                   Logger.e(TAG, "getDateFormat is null");
                } else {
                    // The first match wins, so this package's StdDateFormat is tested before
                    // Jackson's class of the same name.
                    if (dateFormat instanceof com.nd.smartcan.commons.utilsimp.jackson.StdDateFormat) {
                        Logger.e(TAG, "current format is apf StdDateFormat");
                    } else if (dateFormat instanceof com.fasterxml.jackson.databind.util.StdDateFormat) {
                        Logger.e(TAG, "current format is def StdDateFormat");
                    } else if (dateFormat instanceof ISO8601DateFormat) {
                        Logger.e(TAG, "current format is ISO8601DateFormat");
                    } else if (dateFormat instanceof SimpleDateFormat) {
                        Logger.e(TAG, "current format is SimpleDateFormat");
                    } else {
                        Logger.e(TAG, "current format is other DateFormat");
                    }

                    Calendar calendar = dateFormat.getCalendar();
                    if (null == calendar) {
                        Logger.e(TAG, "getCalendar is null");
                    } else {
                        boolean isGregorianCalendar = calendar instanceof GregorianCalendar;
                        if (isGregorianCalendar) {
                            Logger.e(TAG, "current calendar is GregorianCalendar");
                        }

                        if (isGregorianCalendar) {
                            Logger.e(TAG, "current calendar is GregorianCalendar");
                        }

                        TimeZone timezone = calendar.getTimeZone();
                        if (null == timezone) {
                            Logger.e(TAG, "current timeZone is null");
                        } else {
                            Logger.e(TAG, "current calendar getDisplayName:" + timezone.getDisplayName());
                        }
                    }
                }
            }
        }
        return;
    }
}
