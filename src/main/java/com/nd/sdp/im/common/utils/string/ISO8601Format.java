package com.nd.sdp.im.common.utils.string;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO 8601 date and time text.
 */
public final class ISO8601Format {
    private ISO8601Format() {
    }

    /**
     * The time in GMT with milliseconds, e.g. 0 gives "1970-01-01T00:00:00.000Z".
     */
    public static String formatDateTimeGMT(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
