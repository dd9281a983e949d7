/*
 * Tests registration and the static web pages. The registration tests fill RegisterActivity field
 * by field. They use chooseDocument for the document type and smsCode for a real code from
 * MlsServer, then check the toasts and the account fields the server stored. page reads the URL
 * that a CommonWebActivity's WebView was asked to load and fetches it to see that the server
 * answers with markup. chooseDocument is static and package-visible because ThirdPartyTest uses it
 * on its own registration screen.
 */
package com.misavio.txmls.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.R;
import com.misavio.txmls.ui.activity.common.CommonWebActivity;
import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.activity.user.SettingActivity;
import com.misavio.txmls.ui.activity.user.UserInfoActivity;
import com.misavio.txmls.ui.activity.verify.RegisterActivity;
import com.misavio.txmls.ui.fragment.user.MineInfoFragment;
import com.misavio.txmls.ui.view.item.UserInfoItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** J31 register, J33 the agreement, about and contact pages. */
public class RegisterTest extends AccountTestCase {

    /** Opens the document list and picks one; the list reads as on every other screen. */
    static void chooseDocument(RegisterActivity reg, int which) {
        // Tapping the type field opens an AlertDialog list; the latest dialog is taken to be that
        // list.
        click(reg.getWindow().getDecorView(), R.id.txt_zj_type);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        String[] want = {"身份证", "护照", "军官证", "台胞证"};
        for (int i = 0; i < want.length; i++) {
            assertEquals(want[i], items.getItem(i));
        }
        // performItemClick with a null view still passes the position to the list's item listener;
        // the chosen label must then show in the type field.
        dialog.getListView().performItemClick(null, which, which);
        assertEquals(want[which], text(reg.getWindow().getDecorView(), R.id.txt_zj_type));
    }

    /** The page a CommonWebActivity asked its WebView to load, checked to be served. */
    private static String page(CommonWebActivity web) throws Exception {
        // Under Robolectric the WebView loads nothing, so the URL is fetched here with a plain
        // stream, and a body containing '<' counts as a served page.
        String url = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<"));
        }
        return url;
    }

    private static void submit(RegisterActivity reg, String message) {
        click(reg.getWindow().getDecorView(), R.id.btn_zhuce);
        // Every registration check reports by toast, so each submit waits until exactly this
        // message appears.
        waitFor(message, () -> message.equals(toast()));
    }

    @Test
    public void registeringFromMineLogsInWithThePassportShownAfterwards() throws Exception {
        // The passport is E plus the last eight characters of a fresh ID card, so it varies from
        // run to run.
        String mobile = mobile(), passport = "E" + idCard().substring(10);
        HomeActivity home = start(HomeActivity.class, null);
        click(home.findViewById(R.id.menu_user), R.id.lin_menu);
        Fragment mine = home.getSupportFragmentManager().findFragmentById(R.id.frag_home);
        click(mine.getChildFragmentManager().findFragmentById(R.id.frag_user).getView(), R.id.btn_regist);
        RegisterActivity reg = next(home, RegisterActivity.class);
        View root = reg.getWindow().getDecorView();
        click(root, R.id.txt_xieyi);
        // The agreement link must open a web screen on the agreement page.
        assertEquals("http://www.sample-host.example/mlsapp/txt/list.html", page(next(reg, CommonWebActivity.class)));

        // Codes sent from the registration screen are looked up under business id 1.
        type(root, R.id.edit_code, smsCode(reg, mobile, 1));
        // Index 1 is the second document type; the server stores it as IDENTIFICATIONTYPE 2, and
        // the user info screen later shows its label.
        chooseDocument(reg, 1);
        type(root, R.id.edit_cardnum, passport);
        type(root, R.id.edit_email, "reg31@example.com");
        type(root, R.id.edit_pwd, "pass_31");
        type(root, R.id.edit_pwd_sure, "pass_31");
        click(root, R.id.btn_zhuce);
        // Registration takes several server requests and ends by finishing the screen, so the
        // finish is what the test waits for.
        waitFor("10031, 10001 and 10002", reg::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        Map<String, String> account = MlsServer.account(mobile);
        assertEquals(account.get("ID"), loggedInId());
        assertEquals(passport, account.get("IDENTIFICATIONNO"));
        assertEquals("2", account.get("IDENTIFICATIONTYPE"));
        assertEquals("reg31@example.com", account.get("EMAIL"));
        assertEquals("pass_31", account.get("PASSWORD"));

        // Handing RESULT_OK to the home screen makes the user tab switch to the account panel.
        shadowOf(home).receiveResult(reg.getIntent(), Activity.RESULT_OK, null);
        waitFor("the account panel", () -> mine.getChildFragmentManager().findFragmentById(R.id.frag_user) instanceof MineInfoFragment);
        UserInfoActivity info = start(UserInfoActivity.class, null);
        assertEquals("护照", ((UserInfoItemView) info.findViewById(R.id.v_passtype)).getValue());
    }

    @Test
    public void registrationShowsEveryMessageOfItsChecks() {
        String mobile = mobile(), card = idCard();
        RegisterActivity reg = start(RegisterActivity.class, null);
        View root = reg.getWindow().getDecorView();
        // This mobile already has an account on the server, so the code request is refused.
        type(root, R.id.edit_phone, "13800138000");
        click(root, R.id.txt_getcode);
        waitFor("the refusal", () -> "该手机号码已注册".equals(toast()));
        click(root, R.id.txt_cardnum);
        assertEquals("请先选择证件类型", toast());
        chooseDocument(reg, 0);
        // Swapping the last character breaks the check digit. A final 1 becomes 2, and anything
        // else becomes 1, so a card ending in X ends in 1. The screen then rejects the number.
        type(root, R.id.edit_cardnum, card.substring(0, 17) + (card.charAt(17) == '1' ? '2' : '1'));
        submit(reg, "请输入有效的身份证号码");
        // This card number is already registered, so the server refuses it and the label under the
        // field reports the number as unusable.
        type(root, R.id.edit_cardnum, "110101198501011239");
        submit(reg, "该证件号在系统中已存在，请联系田协核实");
        assertEquals("证件号不可用", text(root, R.id.txt_card_err));

        // From here each submit adds only the field the last message asked for, so the messages
        // come in the order the screen checks its fields.
        String code = smsCode(reg, mobile, 1);
        chooseDocument(reg, 3);
        submit(reg, "请输入验证码");
        type(root, R.id.edit_code, code);
        submit(reg, "请输入证件号");
        type(root, R.id.edit_cardnum, card);
        type(root, R.id.edit_email, "reg31@example");
        submit(reg, "请输入正确的邮箱地址");
        // By the time the email is checked, the card error label has been emptied.
        assertEquals("", text(root, R.id.txt_card_err));
        type(root, R.id.edit_email, "reg31@example.com");
        submit(reg, "请输入密码");
        // A hyphen is not allowed, but the mismatch is reported before the format, so the
        // confirmation is filled with the same text to reach the format message.
        type(root, R.id.edit_pwd, "pass-31");
        submit(reg, "两次输入的密码不一致");
        type(root, R.id.edit_pwd_sure, "pass-31");
        submit(reg, "密码必须由字母 数字或下划线组成,长度为6到16位");
        type(root, R.id.edit_pwd, "pass_31");
        type(root, R.id.edit_pwd_sure, "pass_31");
        // Picks a six-digit code that surely differs from the real one, so only the server's code
        // check can refuse.
        type(root, R.id.edit_code, code.equals("000000") ? "000001" : "000000");
        submit(reg, "输入的验证码不正确");
        assertFalse(reg.isFinishing());
        assertEquals(null, MlsServer.account(mobile));
        type(root, R.id.edit_code, code);
        // Tapping img_check turns off the agreement, so the last submit is refused and still no
        // account exists.
        click(root, R.id.img_check);
        submit(reg, "请阅读并同意《用户协议》");
        assertEquals(null, MlsServer.account(mobile));
    }

    @Test
    public void settingsOpenTheAboutAndContactPagesOfTheServersHost() throws Exception {
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings.getWindow().getDecorView(), R.id.txt_about);
        assertEquals("http://www.sample-host.example/mlsapp/txt/about.html", page(next(settings, CommonWebActivity.class)));
        click(settings.getWindow().getDecorView(), R.id.txt_connect);
        assertEquals("http://www.sample-host.example/mlsapp/txt/contact.html", page(next(settings, CommonWebActivity.class)));
    }
}
