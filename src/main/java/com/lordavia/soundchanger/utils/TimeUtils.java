/*
 * Turns a millisecond duration into mm:ss below one hour and hh:mm:ss from one hour up, padding
 * each field to two digits.
 */
package com.lordavia.soundchanger.utils;

public class TimeUtils {


    /**
     * 格式时间
     *
     * @param ms 毫秒
     * @return 00:00
     */
    public static String formatDuration(long ms) {
        String durationValue;
        // Integer division drops the remainder, so 59,999 ms shows "00:59" and 60,000 ms shows
        // "01:00".
        long secondTotal = ms / 1000;
        if (secondTotal < 60) {
            if (secondTotal < 10) {
                durationValue = "00:0" + secondTotal;
            } else {
                durationValue = "00:" + secondTotal;
            }
        } else if (secondTotal < 60 * 60) {
            int minutes = (int) (secondTotal / 60);
            int seconds = (int) (secondTotal % 60);

            String minuteStr = (minutes < 10) ? "0" + minutes : "" + minutes;
            String secondStr = (seconds < 10) ? "0" + seconds : "" + seconds;

            durationValue = minuteStr + ":" + secondStr;
        } else {
            // Example: 3,725,000 ms is 3725 s, which gives hours 1, minute 2 and second 5, so
            // "01:02:05". Hours are not capped, so 100 hours shows "100:00:00".
            int hours = (int) (secondTotal / (60 * 60));
            int minute = (int) (secondTotal % (60 * 60) / 60);
            int second = (int) (secondTotal % 60);

            String hourStr = (hours < 10) ? "0" + hours : "" + hours;
            String minuteStr = (minute < 10) ? "0" + minute : "" + minute;
            String secondStr = (second < 10) ? "0" + second : "" + second;

            durationValue = hourStr + ":" + minuteStr + ":" + secondStr;
        }
        return durationValue;
    }

}
