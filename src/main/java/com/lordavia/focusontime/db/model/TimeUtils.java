/*
 * Reads single calendar fields from a Date through a fresh Calendar in the default time zone and
 * locale. TotalStatisticsActivity compares year, month and day of month to test whether a date is
 * today.
 */
package com.lordavia.focusontime.db.model;

import java.util.Calendar;
import java.util.Date;

/** Calendar fields of a date, in the default time zone. */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static int getYear(Date date) {
        return field(date, Calendar.YEAR);
    }

    /** 0 for January. */
    public static int getMonth(Date date) {
        return field(date, Calendar.MONTH);
    }

    public static int getMonthDay(Date date) {
        return field(date, Calendar.DAY_OF_MONTH);
    }

    /**
     * Week numbering follows the default locale's first day of the week and minimal-days rules.
     */
    public static int getWeek(Date date) {
        return field(date, Calendar.WEEK_OF_YEAR);
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    private static int field(Date date, int field) {
        // A new instance per call avoids sharing a mutable Calendar.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }
}
