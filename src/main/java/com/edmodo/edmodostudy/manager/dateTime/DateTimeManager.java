package com.edmodo.edmodostudy.manager.dateTime;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date parsing and display. Server dates are ISO 8601 strings; IM message times are "unique
 * times" whose upper 32 bits hold the seconds since the epoch.
 */
public class DateTimeManager {

    private static final String[] SERVER_DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
    };

    /**
     * The date of birth, given in epoch milliseconds, as the server's "yyyy-MM-dd".
     */
    public static String getAgeDateLabel(long dateOfBirth) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(dateOfBirth));
    }

    /**
     * A server date for display, e.g. "Mar 5, 2021"; the text as given when it does not parse.
     */
    public static String getDisplayDate(String serverDate) {
        Date date = getNormalDate(serverDate);
        if (date == null) {
            return serverDate;
        }
        return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(date);
    }

    /**
     * Seconds since the epoch of an IM unique time.
     */
    public static long getNdUniqueTimeAgo(long uniqueTime) {
        return uniqueTime >> 32;
    }

    /**
     * How long ago a time given in seconds since the epoch was, e.g. "5 minutes ago".
     */
    public static String getTimeAgo(long seconds) {
        long now = System.currentTimeMillis();
        long time = Math.min(seconds * 1000, now);
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Parses a server date; a value without a zone is taken as UTC. Null when it does not parse.
     */
    public static Date getNormalDate(String serverDate) {
        if (serverDate == null) {
            return null;
        }
        String text = serverDate.trim().replaceAll("Z$", "+00:00");
        for (String pattern : SERVER_DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
