/*
 * Covers password login and the forgotten-password reset against MlsServer. Each test makes an
 * account for a random mobile that has none yet. It drives the login or reset screen by typing
 * into fields and tapping buttons, then checks the toasts and the server's records of sessions and
 * stored password. The first test also hands the login result back to HomeActivity to see the user
 * tab switch to the account panel. It then reopens the login screen to check that the credentials
 * are filled in.
 */
package com.misavio.txmls.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.R;
import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.activity.verify.ForgetPwdActivity;
import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.misavio.txmls.ui.fragment.user.MineInfoFragment;

import org.junit.Test;

/** J27 log in with the account and password, J32 reset a forgotten password. */
public class LoginTest extends AccountTestCase {

    /**
     * The user tab is a fragment in frag_home whose child in frag_user is swapped between the
     * logged-out panel and MineInfoFragment. If frag_home is empty, this throws a
     * NullPointerException.
     */
    private static Fragment mineShows(HomeActivity home) {
        Fragment mine = home.getSupportFragmentManager().findFragmentById(R.id.frag_home);
        return mine.getChildFragmentManager().findFragmentById(R.id.frag_user);
    }

    @Test
    public void loggingInFromMineShowsTheAccountAndFillsTheFormNextTime() {
        String mobile = mobile();
        String id = MlsServer.addAccount(mobile, "pass_27", "李登录", idCard());
        HomeActivity home = start(HomeActivity.class, null);
        click(home.findViewById(R.id.menu_user), R.id.lin_menu);
        click(mineShows(home).getView(), R.id.btn_login);
        LoginActivity login = next(home, LoginActivity.class);
        View root = login.getWindow().getDecorView();
        type(root, R.id.edit_name, mobile);
        type(root, R.id.edit_pwd, "pass_27");
        click(root, R.id.btn_login);
        // The login screen finishes only after the server accepts the login, so finishing is the
        // sign that the request completed.
        waitFor("login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(id, loggedInId());
        // Exactly one server session shows that a single login request was made.
        assertEquals(1, MlsServer.sessions(id));

        // Robolectric does not deliver activity results by itself. receiveResult hands RESULT_OK
        // to the home screen as the returning login would, and that result makes the user tab
        // refresh.
        shadowOf(home).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        waitFor("the account panel", () -> mineShows(home) instanceof MineInfoFragment);
        assertEquals("李登录", text(mineShows(home).getView(), R.id.txt_name));

        // A new login screen must come up filled with the mobile and password of the last
        // successful login.
        root = start(LoginActivity.class, null).getWindow().getDecorView();
        assertEquals(mobile, text(root, R.id.edit_name));
        assertEquals("pass_27", text(root, R.id.edit_pwd));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        String mobile = mobile();
        String id = MlsServer.addAccount(mobile, "pass_27", "李错", idCard());
        LoginActivity login = start(LoginActivity.class, null);
        View root = login.getWindow().getDecorView();
        // Both empty-field checks happen before any request, so their toasts are read at once;
        // only the wrong password needs a server round trip and a wait.
        click(root, R.id.btn_login);
        assertEquals("用户名不能为空", toast());
        type(root, R.id.edit_name, mobile);
        click(root, R.id.btn_login);
        assertEquals("密码不能为空", toast());
        type(root, R.id.edit_pwd, "pass_28");
        click(root, R.id.btn_login);
        waitFor("the refusal", () -> "用户名或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // A refused login must leave no session on the server.
        assertEquals(0, MlsServer.sessions(id));
    }

    @Test
    public void aResetPasswordLogsInAndTheOldOneIsRefused() {
        String mobile = mobile();
        String id = MlsServer.addAccount(mobile, "old_pass", "李忘", idCard());
        LoginActivity login = start(LoginActivity.class, null);
        click(login.getWindow().getDecorView(), R.id.txt_forget);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        View root = forget.getWindow().getDecorView();
        // Confirming before any code was requested is refused on the screen itself.
        click(root, R.id.btn_sure);
        assertEquals("请先获取验证码.", toast());
        // Codes sent from the reset screen are looked up on the server under business id 2.
        String code = smsCode(forget, mobile, 2);
        type(root, R.id.edit_code, code);
        type(root, R.id.edit_pwd, "new_pass");
        // A confirmation that differs by one character is caught before the server is asked.
        type(root, R.id.edit_pwd_sure, "new_pas");
        click(root, R.id.btn_sure);
        assertEquals("两次输入的密码不一致，请重新输入", toast());
        type(root, R.id.edit_pwd_sure, "new_pass");
        click(root, R.id.btn_sure);
        waitFor("the reset", forget::isFinishing);
        assertEquals("密码修改成功，请重新登录。", toast());
        // The server keeps the password as typed under PASSWORD, so the new value is compared
        // directly.
        assertEquals("new_pass", MlsServer.account(id).get("PASSWORD"));

        // After logging in with the new password, a fresh login screen comes up with the mobile
        // filled in. Only the password is replaced with the old one, which the server must now
        // refuse.
        logIn(mobile, "new_pass");
        assertEquals(id, loggedInId());
        root = start(LoginActivity.class, null).getWindow().getDecorView();
        type(root, R.id.edit_pwd, "old_pass");
        click(root, R.id.btn_login);
        waitFor("the refusal", () -> "用户名或密码错误".equals(toast()));
    }

    @Test
    public void aCodeForAnUnknownMobileOrAWrongCodeIsRefused() {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, null);
        View root = forget.getWindow().getDecorView();
        // A mobile from mobile() has no account, so the code request is refused and the button
        // stays enabled for another try.
        type(root, R.id.edit_phone, mobile());
        click(root, R.id.txt_getcode);
        waitFor("the refusal", () -> "该手机号码尚未注册".equals(toast()));
        assertTrue(root.findViewById(R.id.txt_getcode).isEnabled());

        String mobile = mobile();
        MlsServer.addAccount(mobile, "old_pass", "李码", idCard());
        String code = smsCode(forget, mobile, 2);
        // Adding a digit makes the code wrong while both passwords match, so only the server's
        // code check can refuse; the stored password stays old_pass.
        type(root, R.id.edit_code, code + "1");
        type(root, R.id.edit_pwd, "new_pass");
        type(root, R.id.edit_pwd_sure, "new_pass");
        click(root, R.id.btn_sure);
        waitFor("the refusal", () -> "输入的验证码不正确".equals(toast()));
        assertEquals("old_pass", MlsServer.account(mobile).get("PASSWORD"));
    }
}
