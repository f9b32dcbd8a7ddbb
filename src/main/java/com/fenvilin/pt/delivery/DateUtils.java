/*
 * Formats and parses date strings and millisecond timestamps using SimpleDateFormat patterns that
 * the caller supplies. It also renders durations as Chinese day, hour, minute and second text.
 * Each method builds its own formatter on every call, so no formatter state is shared between
 * calls or threads. Parse failures are caught and become an empty string, zero, or an "equal"
 * result, depending on the method.
 */
package com.fenvilin.pt.delivery;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Unlike formatTime, this makes no empty or null checks before formatting.
     */
    public static String formatDate(Date date, String targetFormat){
        SimpleDateFormat sdf = new SimpleDateFormat(targetFormat, Locale.CHINA);
        return sdf.format(date);
    }

    public static String formatTime(long time, String targetFormat) {
        // A negative timestamp or an empty pattern returns "" instead of formatting, so times
        // before 1970 are not rendered.
        if (time < 0 || TextUtils.isEmpty(targetFormat)) {
            return "";
        }
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(targetFormat, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * 修改时间格式
     * 
     * @param time
     *            待转换的时间
     * @param origFormat
     *            原来的格式
     * @param target
     *            目标格式
     */
    public static String convertDateFormat(String time, String origFormat, String target) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(target)) {
            return "";
        }
        SimpleDateFormat fromDateFormat = new SimpleDateFormat(origFormat, Locale.CHINA);
        SimpleDateFormat targetDateFormat = new SimpleDateFormat(target, Locale.CHINA);
        String result = "";
        // If parsing fails, the stack trace is printed and the initial "" is returned.
        try {
            result = targetDateFormat.format(fromDateFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return > 0 多少毫秒之后
     * < 0 多少毫秒之前
     */
    public static long millisUntil(String time, String origFormat) {
        // This method uses Locale.ENGLISH, unlike the others, and the locale controls how month
        // and weekday names in time are read.
        SimpleDateFormat format = new SimpleDateFormat(origFormat, Locale.ENGLISH);
        Date date;
        long result = 0;
        try {
            date = format.parse(time);
            // The difference is measured against the device clock, so a time one minute ahead
            // gives about 60000. A parse failure leaves result at 0, which looks the same as
            // "now".
            result = date.getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    /*把毫秒转换成：1天1时1分1秒*/
    public static String formatDuration(long ms) {
        if (ms < 0) {
            return null;
        }
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        // Worked example: ms = 90061000 gives day 1 and remainder 3661000, then h 1 and min
        // remainder 61000, then i 1, sec 1000 and s 1, so the result is "1天1小时1分1秒". Any part
        // below one second is dropped.
        int day = (int) (ms / dd);
        long hour = ms- (long) day*dd;
        int h = (int)(hour/hh);
        long min = hour-h*hh;
        int i = (int) (min/mi);
        long sec = min - i*mi;
        int s= (int) (sec/ss);
        // Leading zero units are left out, but once a larger unit appears every smaller one is
        // kept, so 3600000 gives "1小时0分0秒".
        if (day<1){
            if (h<1){
                if (i<1){
                    return s+"秒";
                }else {
                    return i+"分"+s+"秒";
                }
            }else {
                return h+"小时"+i+"分"+s+"秒";
            }
        }else {
            return day+"天"+h+"小时"+i+"分"+s+"秒";
        }
    }

    /**
     * 比较两个时间大小，一样大返回0， 1 为dt1大，-1 为dt2大
     */
    public static int compareDates(String dt1, String format1, String dt2, String format2) {
        // Empty dates, empty patterns and parse failures all return 0, the same value as equal
        // dates.
        if (TextUtils.isEmpty(dt1) || TextUtils.isEmpty(dt2)) {
            return 0;
        }
        if (TextUtils.isEmpty(format1) || TextUtils.isEmpty(format2)) {
            return 0;
        }
        try {
            DateFormat df1 = new java.text.SimpleDateFormat(format1, Locale.CHINA);
            DateFormat df2 = new java.text.SimpleDateFormat(format2, Locale.CHINA);
            Date d1 = df1.parse(dt1);
            Date d2 = df2.parse(dt2);
            if (d1.after(d2)) {
                return 1;
            } else if (d1.before(d2)) {
                return -1;
            }
            return 0;
        } catch (Exception exception) {
        }
        return 0;
    }

}
