/*
 * Formats a second count as a clock string and masks personal data for display. The masking keeps
 * a few leading and trailing characters and replaces the rest through the shared mask helper.
 */
package com.misavio.txmls.util;

import com.neusoft.app.util.ObjectUtil;

/**
 * 成绩时间与个人资料的显示格式
 */
public class DataFormatUtil {

    /**
     * 秒数转为HH:mm:ss，例如9045得到"02:30:45"
     */
    public static String getTimeFormat(int seconds) {
        // Hours are not wrapped at 24 and may take more than two digits: 360000 seconds gives
        // 100:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 邮箱只显示@前的头两个字符，例如"zhangsan@qq.com"得到"zh****@qq.com"
     */
    public static String getEmailHint(String email) {
        if (ObjectUtil.isNullOrEmpty(email)) {
            return "";
        }
        int at = email.indexOf('@');
        if (at < 0) {
            return mask(email, 2, 0);
        }
        // Only the part before the first @ is masked, and the domain is kept as is.
        return mask(email.substring(0, at), 2, 0) + email.substring(at);
    }

    /**
     * 证件号只显示前4位和后4位
     */
    public static String getPassCodeHint(String passCode) {
        return mask(passCode, 4, 4);
    }

    /**
     * 手机号只显示前3位和后4位，例如"13812345678"得到"138****5678"
     */
    public static String getMobileHint(String mobile) {
        return mask(mobile, 3, 4);
    }

    /**
     * Replaces each character between the first head and the last tail characters with one star:
     * 13812345678 with 3 and 4 gives 138****5678. A value no longer than head plus tail is
     * returned unchanged, and null or empty gives an empty string.
     */
    private static String mask(String value, int head, int tail) {
        if (ObjectUtil.isNullOrEmpty(value)) {
            return "";
        }
        if (value.length() <= head + tail) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.substring(0, head));
        for (int i = head + tail; i < value.length(); i++) {
            sb.append('*');
        }
        return sb.append(value.substring(value.length() - tail)).toString();
    }
}
