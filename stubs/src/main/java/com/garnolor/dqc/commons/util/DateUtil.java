// Stand-in for the platform library: US style date texts.
// Written from this project's callers.
package com.garnolor.dqc.commons.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates the US way in the default time zone: month, day, year, and a 12-hour clock.
 */
public final class DateUtil {

    private static final DateTimeFormatter US_DAY =
            DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    private static final DateTimeFormatter US_DATE =
            DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);

    private DateUtil() {
    }

    /** The day only, e.g. "03/07/2024"; null gives null. */
    public static String formatUsDay(Date date) {
        return format(date, US_DAY);
    }

    /** Day and time, e.g. "03/07/2024 02:05:09 PM"; null gives null. */
    public static String formatUsDate(Date date) {
        return format(date, US_DATE);
    }

    private static String format(Date date, DateTimeFormatter f) {
        if (date == null) return null;
        // getTime works for java.sql dates too, whose toInstant may throw.
        return f.format(Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()));
    }
}
