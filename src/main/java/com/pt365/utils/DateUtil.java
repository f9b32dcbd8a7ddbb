/*
 * Formats, parses, compares and measures dates given as epoch milliseconds, Date objects or
 * strings with caller-supplied SimpleDateFormat patterns. Most methods return an empty string, 0
 * or null instead of throwing when inputs are empty, negative or unparsable. Each call builds its
 * own formatter, so no formatter state is shared between calls.
 */
package com.pt365.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理工具类
 */

public class DateUtil {

    public static String format(long time, String pattern) {
        String s;
        // A negative time or an empty pattern yields "" instead of a formatted date.
        if (time < 0 || TextUtils.isEmpty(pattern)) {
            s = "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            Date dt = new Date(time);
            s = sdf.format(dt);
        }
        return s;
    }

    /**
     * Unlike the long variant, this one checks nothing: date and pattern go straight to
     * SimpleDateFormat.
     */
    public static String format(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(date);
    }

    /**
     * 格式化时间
     *
     * @param time     旧时间
     * @param previous 旧格式
     * @param pattern  新格式 ( "yyyy-M-d H:m:s"--> yyyy年MM月dd日)
     * @return 格式化后时间
     */
    public static String format(String time, String previous, String pattern) {
        String s;
        // Only time and the new pattern are checked for emptiness; previous goes to
        // SimpleDateFormat as given. A parse failure also yields "".
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(pattern)) {
            s = "";
        } else {
            SimpleDateFormat sdf1 = new SimpleDateFormat(previous, Locale.CHINA);
            SimpleDateFormat sdf2 = new SimpleDateFormat(pattern, Locale.CHINA);
            try {
                Date dt = sdf1.parse(time);
                s = sdf2.format(dt);

            } catch (ParseException e) {
                e.printStackTrace();
                s = "";
            }
        }
        return s;
    }

    /**
     * 获取剩余多少时间
     *
     * @param nextTranTime 目标时间
     * @return 毫秒数
     */
    public static long getIntervalTime(String nextTranTime, String pattern) {
        // Parses with Locale.ENGLISH, unlike the other methods here. The result is the target
        // minus now, so a past time is negative and an unparsable string gives 0.
        DateFormat df = new SimpleDateFormat(pattern, Locale.ENGLISH);//设置日期格式
        long ms = 0;
        try {
            Date date = df.parse(nextTranTime);
            ms = date.getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ms;
    }

    public static String calculateTimeBySec(long ms) {
        String str;
        if (ms < 0) {
            str = null;
        } else {
            // Splits ms into days, hours, minutes and seconds by subtracting each larger unit:
            // 90061000 ms is 1 day, 1 hour, 1 minute and 1 second. The 24L keeps the day term in
            // long arithmetic.
            int str_day = (int) (ms / (1000 * 60 * 60 * 24));
            int str_hour = (int) ((ms - str_day * 24L * 60 * 60 * 1000) / (1000 * 60 * 60));
            int str_minute = (int) ((ms - str_day * 24L * 60 * 60 * 1000 - str_hour * 60 * 60 * 1000) / (1000 * 60));
            int str_second = (int) ((ms - str_day * 24L * 60 * 60 * 1000 - str_hour * 60 * 60 * 1000 - str_minute * 60 * 1000) / (1000));

            // Leading zero units are dropped: 61000 ms gives "1分1秒" and 5000 gives "5秒". Once at
            // least a day is reached, every unit is shown.
            if (str_day < 1) {
                if (str_hour < 1) {
                    if (str_minute < 1) {
                        str = str_second + "秒";
                    } else {
                        str = str_minute + "分" + str_second + "秒";
                    }
                } else {
                    str = str_hour + "小时" + str_minute + "分" + str_second + "秒";
                }
            } else {
                str = str_day + "天" + str_hour + "小时" + str_minute + "分" + str_second + "秒";
            }
        }
        return str;
    }


    /**
     * Returns 1 if time1 is later, -1 if earlier and 0 if equal. 0 also covers any empty argument
     * or parse error, so callers cannot tell those cases from equal times.
     */
    public static int compareDates(String time1,String formart1,String time2,String formart2){
        if (TextUtils.isEmpty(time1)||TextUtils.isEmpty(time2)||TextUtils.isEmpty(formart1)||TextUtils.isEmpty(formart2)){
            return 0;
        }else{
            try{
                SimpleDateFormat sdf1 = new SimpleDateFormat(formart1, Locale.CHINA);
                SimpleDateFormat sdf2 = new SimpleDateFormat(formart2, Locale.CHINA);

                Date d1 = sdf1.parse(time1);
                Date d2 = sdf2.parse(time2);

                if (d1.after(d2)) {
                    return 1;
                }
                else if (d1.before(d2)) {
                    return -1;
                }else{
                    return 0;
                }

            }catch (Exception e){
                return 0;
            }
        }


    }
}
