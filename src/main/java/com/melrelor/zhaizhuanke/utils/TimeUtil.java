package com.melrelor.zhaizhuanke.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    // 毫秒时间戳转日期
    public static String getStrTime(String timeStamp) {
        return getStrTimenew(timeStamp, "yyyy-MM-dd HH:mm");
    }

    public static String getStrTimenew(String timeStamp, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(timeStamp)));
    }

    public static String getYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String getDayOfMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }
}
