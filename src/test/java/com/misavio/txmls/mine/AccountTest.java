/*
 * End-to-end tests of account editing, run through MineCase helpers against the MlsServer stub.
 * Each opens the profile screen from the Mine tab and taps a row to reach an edit screen. It then
 * fills the fields so that a local check fails first, then a server refusal, and finally a change
 * that succeeds. Afterwards it checks the stub's stored account and, depending on the case, the
 * profile row shown after the edit screen closes, a fresh home panel, or a new login.
 */
package com.misavio.txmls.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.R;
import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.activity.user.ChangeCardNoActivity;
import com.misavio.txmls.ui.activity.user.ChangeMobileActivity;
import com.misavio.txmls.ui.activity.user.UserInfoActivity;
import com.misavio.txmls.ui.activity.verify.ChangePwdActivity;
import com.misavio.txmls.ui.fragment.user.MineInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J37 the mobile, J38 the ID document, J39 the password: each screen's check and the server's refusal, then the change. */
public class AccountTest extends MineCase {

    /**
     * Opens the profile screen through the Mine tab's v_ziliao row.
     */
    private static UserInfoActivity profile() {
        return row(openMine(), R.id.v_ziliao, UserInfoActivity.class);
    }

    @Test
    public void aNewMobileConfirmedBySmsIsSavedAndShownOnReturn() {
        String mobile = newUser("孙七");
        String id = id(mobile);
        UserInfoActivity info = profile();
        tapItem(info, R.id.v_phone);
        ChangeMobileActivity change = next(info, ChangeMobileActivity.class);
        View root = change.getWindow().getDecorView();
        type(root, R.id.edit_phone, mobile);
        click(root, R.id.txt_getcode);
        // Entering the user's current mobile is rejected on the device before any request, so the
        // toast is read at once rather than waited for.
        assertEquals("请输入新手机号码", toast());
        type(root, R.id.edit_phone, "13800138000");
        // A number that is already registered passes the local check but is refused by the server,
        // hence the wait.
        click(root, R.id.txt_getcode);
        waitToast("手机号码已被注册 ,请更换其他号码");
        String fresh = newMobile();
        type(root, R.id.edit_phone, fresh);
        click(root, R.id.txt_getcode);
        waitToast("验证码已经发送到" + fresh + "手机上");
        // The verification code is taken from the stub server for the fresh number, so no real SMS
        // is involved.
        type(root, R.id.edit_code, MlsServer.smsCode(fresh, 1));
        click(root, R.id.btn_zhuce);
        waitToast("手机号码修改成功");
        finished(info, change);
        // The profile shows only the first 3 and last 4 digits. For example, 12345678901 is shown
        // as 123****8901.
        assertEquals(fresh.substring(0, 3) + "****" + fresh.substring(7), value(info, R.id.v_phone));
        assertEquals(fresh, MlsServer.account(id).get("MOBILE"));

        // Reopens home and its user panel to show that the session still holds after the mobile
        // changed.
        HomeActivity home = start(HomeActivity.class, null);
        click(home.findViewById(R.id.menu_user), R.id.lin_menu);
        // Completion is detected by the "loading" fragment going away.
        waitFor("the panel's reply", () -> home.getSupportFragmentManager().findFragmentByTag("loading") == null);
        assertTrue("still logged in with the new mobile", mine(home).getChildFragmentManager().findFragmentById(R.id.frag_user) instanceof MineInfoFragment);
    }

    @Test
    public void anotherDocumentIsCheckedThenSavedAsTypeAndNumber() {
        String id = id(newUser("周八"));
        String card = MlsServer.account(id).get("IDENTIFICATIONNO");
        UserInfoActivity info = profile();
        tapItem(info, R.id.v_passcode);
        ChangeCardNoActivity change = next(info, ChangeCardNoActivity.class);
        View root = change.getWindow().getDecorView();
        // Changes the 18th character (0 becomes 1, anything else becomes 0). The length stays
        // right but the check digit no longer matches, so the screen rejects it locally.
        type(root, R.id.edit_cardnum, card.substring(0, 17) + (card.charAt(17) == '0' ? '1' : '0'));
        click(root, R.id.btn_zhuce);
        assertEquals("请输入有效的身份证号码", toast());
        // A well-formed number that the server refuses. The refusal appears in txt_card_err, not
        // as a toast.
        type(root, R.id.edit_cardnum, "110101198501011239");
        click(root, R.id.btn_zhuce);
        waitFor("the refusal", () -> "证件号不可用".equals(text(root, R.id.txt_card_err)));

        tapItem(change, R.id.v_passtype);
        // Item 1 of the document-type dialog. The asserts below expect it to show as 护照 and to be
        // stored as type "2".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // With the type changed, a number that is not in ID-card format is accepted and stored
        // exactly as typed.
        type(root, R.id.edit_cardnum, "E" + id + "01");
        click(root, R.id.btn_zhuce);
        waitToast("身份证件修改成功");
        finished(info, change);
        assertEquals("护照", value(info, R.id.v_passtype));
        assertEquals("2", MlsServer.account(id).get("IDENTIFICATIONTYPE"));
        assertEquals("E" + id + "01", MlsServer.account(id).get("IDENTIFICATIONNO"));
    }

    @Test
    public void theNewPasswordLogsIn() {
        String mobile = newUser("吴九");
        UserInfoActivity info = profile();
        tapItem(info, R.id.v_pwd);
        View root = next(info, ChangePwdActivity.class).getWindow().getDecorView();
        // A wrong old password together with mismatched new entries: the local mismatch check
        // fires first, so the old password is not tried yet.
        type(root, R.id.edit_pwd_old, "wrong1");
        type(root, R.id.edit_pwd, "new_456");
        type(root, R.id.edit_pwd_sure, "new_457");
        click(root, R.id.btn_zhuce);
        assertEquals("两次输入的密码不一致", toast());
        type(root, R.id.edit_pwd_sure, "new_456");
        click(root, R.id.btn_zhuce);
        // With the entries matching, the request goes out and the server refuses the old password.
        waitToast("原密码错误");
        // The test relies on "abc123" being the password newUser set up.
        type(root, R.id.edit_pwd_old, "abc123");
        click(root, R.id.btn_zhuce);
        waitToast("密码修改成功");
        // The stub's account record is keyed here by the mobile and holds the new password as
        // typed.
        assertEquals("new_456", MlsServer.account(mobile).get("PASSWORD"));
        // The final check is that the new password actually logs in.
        logIn(mobile, "new_456");
    }
}
