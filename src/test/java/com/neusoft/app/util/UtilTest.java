/*
 * Plain JUnit checks, with no Android runner, of the VerifyUtil input validators and of
 * ObjectUtil.isNullOrEmpty across strings, builders, collections, maps, arrays and other objects;
 * each validator must answer false for null rather than throw.
 */
package com.neusoft.app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/** The input checks of the sign-up and profile screens, and the emptiness rule. */
public class UtilTest {

    @Test
    public void verifyAcceptsAndRefuses() {
        assertTrue(VerifyUtil.isMobileNO("13812345678"));
        assertTrue(VerifyUtil.isMobileNO("19912345678"));
        // Eleven digits are not enough: a 12 prefix is refused while 13 and 19 pass.
        assertFalse(VerifyUtil.isMobileNO("12812345678"));
        assertFalse(VerifyUtil.isMobileNO("1381234567"));
        assertFalse(VerifyUtil.isMobileNO(null));

        assertTrue(VerifyUtil.isEmailFormatte("runner.li@mail.example.com"));
        assertFalse(VerifyUtil.isEmailFormatte("runner@"));
        assertFalse(VerifyUtil.isEmailFormatte("runner mail.com"));
        assertFalse(VerifyUtil.isEmailFormatte(null));

        assertTrue(VerifyUtil.isPwdFormat("abc_123"));
        assertTrue(VerifyUtil.isPwdFormat("1234567890123456"));
        // Five or seventeen characters fail, as do a space and Chinese characters, so only 6 to 16
        // letters, digits or underscores pass.
        assertFalse(VerifyUtil.isPwdFormat("ab_12"));
        assertFalse(VerifyUtil.isPwdFormat("12345678901234567"));
        assertFalse(VerifyUtil.isPwdFormat("abc 123"));
        assertFalse(VerifyUtil.isPwdFormat("密码密码密码"));
        assertFalse(VerifyUtil.isPwdFormat(null));
    }

    @Test
    public void emptinessByKind() {
        assertTrue(ObjectUtil.isNullOrEmpty(null));
        assertTrue(ObjectUtil.isNullOrEmpty(""));
        // A blank string is not empty, so no trimming takes place.
        assertFalse(ObjectUtil.isNullOrEmpty(" "));
        assertTrue(ObjectUtil.isNullOrEmpty(new StringBuilder()));
        assertTrue(ObjectUtil.isNullOrEmpty(Collections.emptyList()));
        assertFalse(ObjectUtil.isNullOrEmpty(Arrays.asList(1)));
        assertTrue(ObjectUtil.isNullOrEmpty(new HashMap<String, String>()));
        // Arrays count by length, primitive ones included; a plain object is not empty.
        assertTrue(ObjectUtil.isNullOrEmpty(new int[0]));
        assertFalse(ObjectUtil.isNullOrEmpty(new String[] { "a" }));
        assertFalse(ObjectUtil.isNullOrEmpty(new Object()));
    }
}
