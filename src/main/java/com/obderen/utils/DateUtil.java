package com.obderen.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them ("2017-06-01T12:30:00", sometimes with fractions of a second)
 * and as the screens show them.
 */
public class DateUtil {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** "2017-06-01T12:30:00.000+08:00" to "2017-06-01 12:30:00". */
    public static String dealDateFormat(String serverDate) throws ParseException {
        Date date = convertUTCToDate(convertAbnormalUTCToNormalUTC(serverDate));
        if (date == null) {
            throw new ParseException(serverDate, 0);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /** The server's date with its fraction of a second and zone dropped: "yyyy-MM-ddTHH:mm:ss". */
    public static String convertAbnormalUTCToNormalUTC(String serverDate) {
        String date = serverDate.replace(' ', 'T');
        int dot = date.indexOf('.');
        if (dot > 0) {
            date = date.substring(0, dot);
        }
        return date.length() > 19 ? date.substring(0, 19) : date;
    }

    /** "yyyy-MM-ddTHH:mm:ss" (or just the day) as a Date; null when it is not a date. */
    public static Date convertUTCToDate(String utc) {
        String pattern = utc.indexOf('T') > 0 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(utc);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The weekday (周一 ...) of a day written "yyyy-M-d". */
    public static String getWeekOfDate(String day) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(day));
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The last day of the month of a day written "yyyy-M-d", written the same way. */
    public static String getMaxDayOfMonth(String day) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(day));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format.format(calendar.getTime());
    }
}
