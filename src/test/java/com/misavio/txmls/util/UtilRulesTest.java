/*
 * Pins the behaviour of four static helpers by their inputs and outputs only: ID number checks,
 * reversible encryption of a stored user id, the event-ended test on date strings, and URL
 * completion against the news host. The tests share no state, and Robolectric runs them so Android
 * classes are there if the helpers use any.
 */
package com.misavio.txmls.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.misavio.txmls.constant.UrlConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The checks and conversions that sign-up, login, event lists and news pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void idCardNeedsItsCheckDigitAndARealBirthDate() {
        // Under the standard weighted mod-11 check the first seventeen digits sum to 167, which
        // leaves 2 and so calls for X as the last character; a lowercase x must pass too.
        assertTrue(IDCardUtil.isIDCard("11010519491231002X"));
        assertTrue(IDCardUtil.isIDCard("11010519491231002x"));
        // The date here is real, so only the wrong check digit can reject it.
        assertFalse(IDCardUtil.isIDCard("110105194912310021"));
        // 1949-02-30 does not exist (check digit computed for it)
        assertFalse(IDCardUtil.isIDCard("110105194902300020"));
    }

    @Test
    public void storedUserIdRoundTripsAndEncryptsTheSameWayEachTime() throws Exception {
        String cipher = DesEncryptUtil.encrypt("10086");
        assertNotEquals("10086", cipher);
        // The same plain text must give the same cipher text on every call, and decrypt must bring
        // it back.
        assertEquals(cipher, DesEncryptUtil.encrypt("10086"));
        assertEquals("10086", DesEncryptUtil.decrypt(cipher));
    }

    @Test
    public void eventEndsOnceItsDateIsPast() {
        Calendar c = Calendar.getInstance();
        // Going back two months and then forward four leaves past two months behind today and
        // future two months ahead, so even the month-only yyyyMM forms fall clearly on their side,
        // which a date in the current month would not.
        c.add(Calendar.MONTH, -2);
        String past = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
        c.add(Calendar.MONTH, 4);
        String future = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
        assertTrue(SettingUtil.isEventEnd(past));
        assertTrue(SettingUtil.isEventEnd(past.substring(0, 6)));
        // Trailing HHmm after the date must not upset the comparison.
        assertFalse(SettingUtil.isEventEnd(future + "0830"));
        assertFalse(SettingUtil.isEventEnd(future.substring(0, 6)));
        // Empty and null count as not ended instead of throwing.
        assertFalse(SettingUtil.isEventEnd(""));
        assertFalse(SettingUtil.isEventEnd(null));
    }

    @Test
    public void relativePathsGoOntoTheNewsHostAndAbsoluteOnesStay() {
        // A path with or without a leading slash ends with exactly one slash after the host.
        assertEquals("http://www.sports-portal.example/newsapp/upload/a.png",
                UrlConst.getImagePath("/newsapp/upload/a.png"));
        assertEquals("http://www.sports-portal.example/newsapp/page/1.html",
                UrlConst.getWebUrl("newsapp/page/1.html"));
        assertEquals("https://cdn.example/b.jpg", UrlConst.getImagePath("https://cdn.example/b.jpg"));
        assertEquals("http://app.example/app.apk", UrlConst.getWebUrl("http://app.example/app.apk"));
    }
}
