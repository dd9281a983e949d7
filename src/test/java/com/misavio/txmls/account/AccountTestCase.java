package com.misavio.txmls.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.AppTestCase;
import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.util.DesEncryptUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ThreadLocalRandom;

/** The account tests' fresh mobiles and ID cards, and the SMS code step they share. */
abstract class AccountTestCase extends AppTestCase {

    /** A mobile that has no account on the server yet. */
    static String mobile() {
        String m;
        do {
            m = String.format("136%08d", ThreadLocalRandom.current().nextInt(100000000));
        } while (MlsServer.account(m) != null);
        return m;
    }

    /** A valid 18-digit ID card number (a male born in the 1980s) that is fresh with each call. */
    static String idCard() {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        String base = "440106" + LocalDate.of(1980, 1, 1).plusDays(r.nextInt(3650)).format(DateTimeFormatter.BASIC_ISO_DATE)
                + String.format("%02d1", r.nextInt(100));
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (base.charAt(i) - '0') * w[i];
        }
        return base + "10X98765432".charAt(sum % 11);
    }

    /** Taps 获取验证码 with the mobile typed and returns the code the server sent for the business. */
    static String smsCode(Activity screen, String mobile, int businessId) {
        View root = screen.getWindow().getDecorView();
        type(root, R.id.edit_phone, mobile);
        click(root, R.id.txt_getcode);
        waitFor("the SMS code", () -> toast() != null && toast().startsWith("验证码已经发送到" + mobile));
        String code = MlsServer.smsCode(mobile, businessId);
        assertNotNull(code);
        return code;
    }

    /** The account the app now holds as logged in, checked against its stored id. */
    static String loggedInId() {
        String id = AppContext.getInstance().getUserInfo().getID();
        assertEquals(DesEncryptUtil.encrypt(id), AppContext.getInstance().getPreUtils().getString("userId", ""));
        return id;
    }
}
