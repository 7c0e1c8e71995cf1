/*
 * Compares Dates in the default time zone, either by calendar day or by time of day, and maps a
 * "yyyy-MM-dd" string to a weekday label.
 */
package com.ixtara.weather.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期比较工具类
 */
public class DateUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1 and Saturday
     * as 7.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 是否为同一天（年、月、日都相同）
     */
    public static boolean isSameDate(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 只比较一天中的时刻（时、分），日期不参与比较
     *
     * @return date1晚于date2返回1，相同返回0，早于返回-1
     */
    public static int isSameHour(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Minutes since midnight, so seconds are ignored: 08:30:59 and 08:30:00 both give 510 and
        // compare equal.
        int m1 = c1.get(Calendar.HOUR_OF_DAY) * 60 + c1.get(Calendar.MINUTE);
        int m2 = c2.get(Calendar.HOUR_OF_DAY) * 60 + c2.get(Calendar.MINUTE);
        return m1 > m2 ? 1 : (m1 == m2 ? 0 : -1);
    }

    /**
     * "yyyy-MM-dd" 转为星期，例如 "周一"；无法解析时返回空串
     */
    public static String dateToWeek(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            // DAY_OF_WEEK runs from 1 to 7, so the index always stays within the seven labels.
            return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
