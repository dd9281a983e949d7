/*
 * Validates an 18-character identity number in three steps. First, a regex checks the format.
 * Next, the eight digits after the first six are strictly parsed as a date, which must be neither
 * in the future nor before the year 1900. Last, a weighted checksum over the first 17 digits is
 * compared with the final character.
 */
package com.misavio.txmls.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 18位居民身份证号校验：17位数字加校验位，第7到14位为出生日期
 */
public class IDCardUtil {

    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isIDCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates, such as month 13 or day 32, instead of
        // rolling them over.
        sdf.setLenient(false);
        try {
            Date birth = sdf.parse(idCard.substring(6, 14));
            if (birth.after(new Date()) || birth.before(sdf.parse("19000101"))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHT[i];
        }
        // The weighted sum modulo 11 indexes CHECK_CODE, so a remainder of 2 requires X.
        // toUpperCase lets a lowercase x match as well.
        return CHECK_CODE[sum % 11] == Character.toUpperCase(idCard.charAt(17));
    }
}
