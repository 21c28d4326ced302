package com.jalnonix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Each call builds a new SimpleDateFormat with the default locale and time zone.
 */
public class XDate {

    /**
     * 获取今天的日期（时间）
     *
     * @param format 时间格式
     *
     * @return 时间
     */
    public static String toDay (String format ) {
        // A null format falls back to the date only; the add methods below do the same.
        if (format == null) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }

    /**
     * 返回增加/减少月后的日期（时间）
     *
     * @param month  要增加/减少的月
     * @param format 时间格式化
     *
     * @return 时间
     */
    public static String addMonth ( int month, String format ) {
        if (format == null) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day to the target month, e.g. the 31st plus one month gives the last
        // day of the next month.
        calendar.add(Calendar.MONTH, month);
        return formatter.format(calendar.getTime());
    }

    /**
     * 返回增加/减少月后的日期（时间）
     *
     * @param month 要增加/减少的月
     *
     * @return 时间
     */
    public static Date addMonth ( int month ) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, month);
        return new Date(calendar.getTimeInMillis());
    }

    /**
     * 返回增加/减少日后的日期（时间）
     *
     * @param day    要增加/减少的天
     * @param format 时间格式化
     *
     * @return 时间
     */
    public static String addDate (int day, String format ) {
        if (format == null) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, day);
        return formatter.format(calendar.getTime());
    }

    /**
     * 返回增加/减少日后的日期（时间）
     *
     * @param day 要增加/减少的天
     *
     * @return 时间
     */
    public static Date addDate (int day ) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, day);
        return new Date(calendar.getTimeInMillis());
    }

    /**
     * 返回增加/减少时后的日期（时间）
     *
     * @param hour   要增加/减少的时
     * @param format 时间格式化
     *
     * @return 时间
     */
    public static String addHour (int hour, String format ) {
        if (format == null) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        // With the default format the hours show only when they cross midnight: 23:00 plus 2 hours
        // prints the next day.
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        return formatter.format(calendar.getTime());
    }

    /**
     * 返回增加/减少时后的日期（时间）
     *
     * @param hour 要增加/减少的时
     *
     * @return 时间
     */
    public static Date addHour (int hour ) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        return new Date(calendar.getTimeInMillis());
    }

    /**
     * 时间戳(秒)转字符串
     *
     * @param time
     *
     * @return
     */
    public static String timeStemp2String (Long time, String format ) {
        // Input is in seconds, so 1000 becomes 1000000 ms; a null time throws on unboxing.
        Date date = new Date(time * 1000);
        if (format == null) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(date);
    }

    /**
     * string2TimeStemp
     *
     * @param date
     *
     * @return
     */
    public static Long string2TimeStemp (String date ) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date();
        try {
            d = sf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        // Returns milliseconds, unlike getNowTime, which returns seconds. Input must match
        // "yyyy-MM-dd HH:mm:ss"; on a parse failure null is returned.
        return d.getTime();
    }

    public static String getSystemCurrentTime ( ) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(new Date());
    }

    /**
     * 获取当前的系统时间
     */
    public static String getSystemTime ( ) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    public static Long getNowTime ( ) {
        // Seconds, the unit timeStemp2String expects.
        return System.currentTimeMillis() / 1000;
    }
}
