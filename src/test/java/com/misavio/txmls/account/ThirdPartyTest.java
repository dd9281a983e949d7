/*
 * Exercises the third-party sign-ins. signIn builds a fresh LoginActivity and taps a provider
 * button. For WeChat it also passes through WXEntryActivity, then pauses and resumes the login
 * screen. While the provider id has no account, the login screen opens BindMobileActivity, and
 * bindScreen checks the id, type and nickname that screen receives. Binding a mobile that has an
 * account links the id and logs in. Binding an unknown mobile leads to RegisterThirdActivity,
 * whose completion creates the account. The expected ids and nicknames are derived from the
 * install id.
 */
package com.misavio.txmls.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.ui.activity.verify.BindMobileActivity;
import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.misavio.txmls.ui.activity.verify.RegisterThirdActivity;
import com.misavio.txmls.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.InstallId;

/** J28 log in with WeChat, QQ or Weibo, J29 bind a phone to it, J30 finish a third-party registration. */
public class ThirdPartyTest extends AccountTestCase {

    /**
     * Every expected provider id and nickname in these tests is derived from this install id.
     */
    private static String install() {
        return InstallId.get(AppContext.getInstance());
    }

    /** Taps a sign-in button on a new login screen; WeChat's approval comes back through WXEntryActivity. */
    private static LoginActivity signIn(int button) {
        // Built through Robolectric with an explicit intent so the controller is kept for the
        // pause and resume below.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class,
                new Intent(AppContext.getInstance(), LoginActivity.class)).setup();
        LoginActivity login = c.get();
        click(login.getWindow().getDecorView(), button);
        if (button == R.id.img_login_wx) {
            // The WeChat entry screen must already be finishing; the login screen is then paused
            // and resumed, as on returning from WeChat.
            assertTrue(next(login, WXEntryActivity.class).isFinishing());
            c.pause().resume();
        }
        return login;
    }

    /** Waits for the login screen to open BindMobileActivity (the id is bound to no account). */
    private static BindMobileActivity bindScreen(LoginActivity login, String id, int type, String nickname) throws Exception {
        // The next started activity is only peeked, so next() below can still take it and check it
        // is BindMobileActivity.
        waitFor("10040", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).peekNextStartedActivity();
        assertEquals(id, intent.getStringExtra("token_id"));
        assertEquals(type, intent.getIntExtra("third_type", 0));
        JSONObject info = new JSONObject(intent.getStringExtra("third_info"));
        // For type 2 (Weibo) the nickname is read under name; for the other providers it is read
        // under nickname.
        assertEquals(nickname, info.getString(type == 2 ? "name" : "nickname"));
        return next(login, BindMobileActivity.class);
    }

    private static int[] pixels(byte[] png) throws Exception {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
        // Returns every ARGB pixel row by row, so two images match only if their size and all
        // pixels agree, whatever PNG encoding each used.
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    @Test
    public void weChatBoundToAPhoneLogsIn() throws Exception {
        String mobile = mobile();
        String account = MlsServer.addAccount(mobile, "pass_28", "李微信", idCard());
        String openid = "wx_" + install();
        LoginActivity login = signIn(R.id.img_login_wx);
        // WeChat is type 1, and the expected nickname ends with the openid's last four characters.
        BindMobileActivity bind = bindScreen(login, openid, 1, "微信用户" + openid.substring(openid.length() - 4));
        View root = bind.getWindow().getDecorView();
        // Codes sent from the bind screen are looked up under business id 3.
        type(root, R.id.edit_code, smsCode(bind, mobile, 3));
        click(root, R.id.btn_zhuce);
        waitFor("10042", bind::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The server keeps the bound id on the account under third_ followed by the provider type.
        assertEquals(openid, MlsServer.account(account).get("third_1"));
        // Handing the bind result to the login screen makes it finish as a logged-in session.
        shadowOf(login).receiveResult(bind.getIntent(), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(account, loggedInId());

        // After logging out, the same WeChat id must log in directly, without a bind screen, and
        // the openid is stored as the WeChat token.
        AppContext.getInstance().loginOut();
        login = signIn(R.id.img_login_wx);
        waitFor("10040", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(account, loggedInId());
        assertEquals(openid, AppContext.getInstance().getPreUtils().getString("pre_wechat_token", ""));
    }

    @Test
    public void qqAndWeiboAskToBindAPhoneWhileUnbound() throws Exception {
        String qq = "qq_" + install();
        bindScreen(signIn(R.id.img_login_qq), qq, 3, "QQ用户" + qq.substring(qq.length() - 4));
        // The Weibo uid is the decimal value of the install id's first 12 hex characters. For
        // example, 0000000f4240 gives 1000000, so the nickname ends in 0000.
        String uid = String.valueOf(Long.parseLong(install().substring(0, 12), 16));
        bindScreen(signIn(R.id.img_login_sina), uid, 2, "微博用户" + uid.substring(uid.length() - 4));
    }

    @Test
    public void bindingChecksTheMobileAndTheCode() {
        // Started directly with a QQ token id, so no login screen is involved.
        BindMobileActivity bind = start(BindMobileActivity.class, new Intent().putExtra("token_id", "qq_0").putExtra("third_type", 3));
        View root = bind.getWindow().getDecorView();
        // Empty and malformed mobiles are refused on the screen, with different messages for
        // getting a code and for submitting.
        click(root, R.id.txt_getcode);
        assertEquals("手机号码不能为空", toast());
        click(root, R.id.btn_zhuce);
        assertEquals("请输入手机号码", toast());
        type(root, R.id.edit_phone, "1234567890");
        click(root, R.id.txt_getcode);
        assertEquals("请输入正确的手机号码", toast());
        click(root, R.id.btn_zhuce);
        assertEquals("请获取验证码", toast());
        String mobile = mobile(), code = smsCode(bind, mobile, 3);
        // With a code sent but the code field still empty, submitting is refused before any
        // request.
        click(root, R.id.btn_zhuce);
        assertEquals("请输入正确的验证码", toast());
        type(root, R.id.edit_code, code + "1");
        click(root, R.id.btn_zhuce);
        waitFor("the refusal", () -> "输入的验证码不正确".equals(toast()));
        // A wrong code must not create an account for the mobile.
        assertEquals(null, MlsServer.account(mobile));

        String known = mobile(), account = MlsServer.addAccount(known, "pass_29", "赵绑定", idCard());
        code = smsCode(bind, known, 3);
        // Changes only the last digit: 9 becomes 0 and anything else becomes 9, so 123459 turns
        // into 123450. The code is then wrong in exactly one place.
        type(root, R.id.edit_code, code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : '9'));
        click(root, R.id.btn_zhuce);
        waitFor("the refusal", () -> "输入的验证码不正确".equals(toast()));
        // The known account gets no third_3 link, and the bind screen neither finishes nor opens
        // registration.
        assertEquals(null, MlsServer.account(account).get("third_3"));
        assertFalse(bind.isFinishing());
        assertEquals(null, shadowOf(bind).peekNextStartedActivity());
    }

    @Test
    public void anUnknownMobileFinishesARegistrationWithTheAvatar() throws Exception {
        // The card is T plus the last ten characters of a fresh ID card.
        String mobile = mobile(), card = "T" + idCard().substring(8), qq = "qq_" + install();
        LoginActivity login = signIn(R.id.img_login_qq);
        BindMobileActivity bind = bindScreen(login, qq, 3, "QQ用户" + qq.substring(qq.length() - 4));
        View root = bind.getWindow().getDecorView();
        type(root, R.id.edit_code, smsCode(bind, mobile, 3));
        click(root, R.id.btn_zhuce);
        // An unknown mobile opens another screen instead of finishing; next() below checks it is
        // RegisterThirdActivity.
        waitFor("10042", () -> shadowOf(bind).peekNextStartedActivity() != null);
        RegisterThirdActivity reg = next(bind, RegisterThirdActivity.class);
        root = reg.getWindow().getDecorView();
        assertEquals(mobile, text(root, R.id.edit_phone));
        // Index 3 is the fourth document type, stored as IDENTIFICATIONTYPE 4.
        RegisterTest.chooseDocument(reg, 3);
        type(root, R.id.edit_cardnum, card);
        type(root, R.id.edit_email, "third@example.com");
        click(root, R.id.btn_zhuce);
        waitFor("10031, 10050 and the login", reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        String account = loggedInId();
        Map<String, String> held = MlsServer.account(account);
        assertEquals(mobile, held.get("MOBILE"));
        assertEquals(card, held.get("IDENTIFICATIONNO"));
        assertEquals("4", held.get("IDENTIFICATIONTYPE"));
        assertEquals("third@example.com", held.get("EMAIL"));
        // The account's real name is taken from the QQ nickname the login screen passed on.
        assertEquals("QQ用户" + qq.substring(qq.length() - 4), held.get("REALNAME"));
        assertEquals(qq, held.get("third_3"));
        assertEquals(1, MlsServer.sessions(account));

        // The avatar upload finishes after the login, so the test waits until the account's
        // IMAGEPATH names an upload the server holds.
        waitFor("the avatar upload", () -> MlsServer.upload(MlsServer.account(account).get("IMAGEPATH")) != null);
        byte[] avatar;
        // The source avatar and the upload are compared by pixels, so re-encoding along the way
        // does not matter.
        try (InputStream in = new URL("http://www.sports-portal.example/newsapp/upload/avatar_third.png").openStream()) {
            avatar = in.readAllBytes();
        }
        assertArrayEquals("the server holds the third-party avatar", pixels(avatar),
                pixels(MlsServer.upload(MlsServer.account(account).get("IMAGEPATH"))));
        // Returning the registration result must finish the bind screen as well.
        shadowOf(bind).receiveResult(reg.getIntent(), Activity.RESULT_OK, null);
        assertTrue(bind.isFinishing());
    }
}
