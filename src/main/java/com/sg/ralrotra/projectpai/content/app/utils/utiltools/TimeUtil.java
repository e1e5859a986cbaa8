package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * How long ago a time in ms was: "刚刚" under a minute (or in the future), then "N分钟前",
     * "N小时前", "N天前" up to 30 days, else the date "yyyy-MM-dd".
     */
    public static String getSpaceTime(long timeMillis) {
        long space = System.currentTimeMillis() - timeMillis;
        if (space < MINUTE) {
            return "刚刚";
        } else if (space < HOUR) {
            return (space / MINUTE) + "分钟前";
        } else if (space < DAY) {
            return (space / HOUR) + "小时前";
        } else if (space < 30 * DAY) {
            return (space / DAY) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timeMillis));
    }
}
