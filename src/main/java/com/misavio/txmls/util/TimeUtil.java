/*
 * Date and duration text for display. The seconds formatter delegates to
 * DataFormatUtil.getTimeFormat.
 */
package com.misavio.txmls.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtil {

    public static String getTimeFormatFromSecond(int seconds) {
        return DataFormatUtil.getTimeFormat(seconds);
    }

    /**
     * yyyyMMdd转为yyyy-MM-dd，无法解析时原样返回
     */
    public static String getBornDateFormat(String date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd");
        in.setLenient(false);
        try {
            // Strict parsing makes impossible dates such as day 32 fail, and any input that fails
            // to parse is returned exactly as it came.
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
