/*
 * Tests of the Mine panel and the screens it opens, checking both what the app shows and what
 * MlsServer stores: account fields, messages, uploads and feedback. Most tests start with newUser
 * so the data they change belongs to an account no other test uses, while the first logs an
 * existing account in through LoginActivity. The usual order is to open the panel, open a row's
 * screen, act in a dialog, wait for the success toast, compare the server's record, then call
 * finished and check that the panel reloaded.
 */
package com.misavio.txmls.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;

import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.R;
import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.activity.user.SuggestActivity;
import com.misavio.txmls.ui.activity.user.UserInfoActivity;
import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.neusoft.app.ui.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPickerActivity;

/** J34 the Mine panel, J35 the profile fields, J36 the avatar, J46 messages read, J47 the share switch, J48 feedback. */
public class PanelTest extends MineCase {

    /**
     * Counts messages whose read flag is the string 0.
     */
    private static long unread(String id) {
        return MlsServer.messages(id).stream().filter(m -> "0".equals(m.get("read"))).count();
    }

    /**
     * Opens ChangeValueDialog for the item, types the value and confirms. The caller waits for the
     * toast because saving is asynchronous.
     */
    private static void changeValue(UserInfoActivity info, int id, String value) {
        tapItem(info, id);
        View d = dialog(info, "ChangeValueDialog");
        type(d, R.id.edit_value, value);
        click(d, R.id.btn_sure);
    }

    @Test
    public void minePanelInvitesToLogInThenShowsTheUser() {
        // While logged out, the panel fragment exists at once and shows the login tip, the
        // register button and the action image.
        HomeActivity home = start(HomeActivity.class, null);
        click(home.findViewById(R.id.menu_user), R.id.lin_menu);
        View out = mine(home).getChildFragmentManager().findFragmentById(R.id.frag_user).getView();
        assertEquals("登录后\n你的个人信息将在这里展示", text(out, R.id.txt_login_tip));
        assertTrue(out.findViewById(R.id.btn_regist).isShown());
        assertTrue(mine(home).getView().findViewById(R.id.img_action).isShown());
        click(out, R.id.btn_login);
        LoginActivity login = next(home, LoginActivity.class);
        View root = login.getWindow().getDecorView();
        // Credentials of an existing account, whose server record is then read under the key 1.
        type(root, R.id.edit_name, "13800138000");
        type(root, R.id.edit_pwd, "123456");
        click(root, R.id.btn_login);
        // The panel reloads only once the login result has been handed to home.
        finished(home, login);
        Map<String, String> user = MlsServer.account("1");
        // The badge shows only after the user's messages load, so the field checks wait for it
        // first.
        waitFor("the unread badge", () -> panel(home).getView().findViewById(R.id.txt_unread).isShown());
        View p = panel(home).getView();
        assertEquals(user.get("REALNAME"), text(p, R.id.txt_name));
        assertEquals(user.get("EMAIL"), text(p, R.id.txt_mail));
        assertEquals(String.valueOf(unread("1")), text(p, R.id.txt_unread));
        // The switch is checked exactly when FEN is 1.
        assertEquals("1".equals(user.get("FEN")), ((Checkable) p.findViewById(R.id.sb_opening)).isChecked());
    }

    @Test
    public void profileFieldsAreSavedOneByOneAndTheMinePanelShowsThemOnReturn() {
        String mobile = newUser("王五");
        HomeActivity home = openMine();
        UserInfoActivity info = row(home, R.id.v_ziliao, UserInfoActivity.class);
        changeValue(info, R.id.v_name, "王小五");
        waitToast("姓名修改成功");

        // Picks the sex opposite to the stored one, since the dialog item index equals the value
        // saved. For example, SEX 1 leads to item 0, and 0 is expected below.
        int sex = "1".equals(MlsServer.account(mobile).get("SEX")) ? 0 : 1;
        tapItem(info, R.id.v_sex);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(sex);
        waitToast("性别修改成功");

        tapItem(info, R.id.v_born);
        // The wheel indexes are offsets: year index 1990 - 1949 = 41, month index 2 is March and
        // day index 6 is the 7th. This gives 1990-03-07 on screen and 19900307 on the server.
        View born = dialog(info, "PickYearDateDialog");
        ((WheelView) born.findViewById(R.id.v_year)).setCurrentItem(1990 - 1949);
        ((WheelView) born.findViewById(R.id.v_month)).setCurrentItem(2);
        ((WheelView) born.findViewById(R.id.v_day)).setCurrentItem(6);
        click(born, R.id.btn_sure);
        waitToast("出生日期修改成功");

        tapItem(info, R.id.v_city);
        Fragment cities = info.getSupportFragmentManager().findFragmentByTag("PickCityDialog");
        // The city lists arrive asynchronously. Confirming before cData fills picks nothing, as
        // the next test checks.
        waitFor("the cities", () -> !((List<?>) ReflectionHelpers.getField(cities, "cData")).isEmpty());
        click(cities.getView(), R.id.btn_sure);
        waitToast("地区修改成功");

        changeValue(info, R.id.v_mail, "wangwu@mail");
        // An address with no dot after the @ is refused at once, without a save.
        assertEquals("邮箱格式不正确", toast());
        changeValue(info, R.id.v_mail, "wangwu@mail.example");
        waitToast("邮箱修改成功");

        assertEquals("1990-03-07", value(info, R.id.v_born));
        assertEquals("北京市 东城区", value(info, R.id.v_city));
        Map<String, String> user = MlsServer.account(mobile);
        // The city dialog was confirmed untouched, so its first entries supply the country,
        // province and city codes.
        assertEquals("王小五/" + sex + "/19900307/CHN/110000/110101/wangwu@mail.example", String.join("/", user.get("REALNAME"),
                user.get("SEX"), user.get("BIRTHDAY"), user.get("COUNTRY"), user.get("PROVINCE"), user.get("CITY"), user.get("EMAIL")));

        info.onBackPressed();
        finished(home, info);
        // Returning makes the panel fetch again. Waiting for the new mail proves the reload
        // happened before the name is checked.
        waitFor("the panel to reload", () -> "wangwu@mail.example".equals(text(panel(home).getView(), R.id.txt_mail)));
        assertEquals("王小五", text(panel(home).getView(), R.id.txt_name));
    }

    @Test
    public void theTwentyNinthOfFebruaryIsKeptAndTheAreaWaitsForItsLists() {
        // Built by hand rather than with newUser, whose days stop at 28; the birthday stored is
        // the 20000229 carried in the ID number.
        String mobile = newMobile();
        MlsServer.addAccount(mobile, "abc123", "孙七", "11010120000229123X");
        logIn(mobile, "abc123");
        UserInfoActivity info = row(openMine(), R.id.v_ziliao, UserInfoActivity.class);
        tapItem(info, R.id.v_born);
        // Confirming without turning a wheel must save the same date, so the dialog opens on the
        // stored birthday and keeps the 29th.
        click(dialog(info, "PickYearDateDialog"), R.id.btn_sure);
        waitToast("出生日期修改成功");
        assertEquals("20000229", MlsServer.account(mobile).get("BIRTHDAY"));

        // Clicks directly and runs the pending transactions so the dialog exists, then confirms
        // without idling, before the city lists can arrive.
        info.findViewById(R.id.v_city).findViewById(R.id.rel_body).performClick();
        info.getSupportFragmentManager().executePendingTransactions();
        dialog(info, "PickCityDialog").findViewById(R.id.btn_sure).performClick();
        idleFor(0);
        assertNotNull("a tap before the lists arrive picks nothing", dialog(info, "PickCityDialog"));
    }

    @Test
    public void aPickedPhotoIsUploadedAndShownAsTheAvatar() throws Exception {
        String mobile = newUser("赵六");
        // A single 320x480 PNG in the public pictures folder gives the photo picker one image at
        // position 0.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "me.png"));
        HomeActivity home = openMine();
        click(panel(home).getView(), R.id.rel_info_head);
        UserInfoActivity info = next(home, UserInfoActivity.class);
        click(info.getWindow().getDecorView(), R.id.img_head);
        // The avatar tap asks for permissions first; the reply grants two, under the request's own
        // code.
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The picker opens only after the grant. Its grid is the third child of the content root's
        // first child, and position 0 is the photo written above.
        PhotoPickerActivity picker = next(info, PhotoPickerActivity.class);
        ((GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2)).performItemClick(null, 0, 0);
        // Handing the picker's result back starts the upload.
        finished(info, picker);
        waitToast("头像上传成功");
        // IMAGEPATH names the file the server kept.
        assertNotNull(MlsServer.upload(MlsServer.account(mobile).get("IMAGEPATH")));
        info.onBackPressed();
        finished(home, info);
        ImageView head = (ImageView) panel(home).getView().findViewById(R.id.img_head);
        // Once the panel reloads, its avatar must stop being the default drawable.
        waitFor("the new avatar", () -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.icon_head_default);
    }

    @Test
    public void tappingMessagesClearsTheBadgeAndTheServersCount() {
        String mobile = newUser("陈十三");
        // One sign-up gives the new account a single unread message, so the badge reads 1.
        signUp(mobile, "1016", "2");
        String id = id(mobile);
        HomeActivity home = openMine();
        View badge = panel(home).getView().findViewById(R.id.txt_unread);
        waitFor("the badge", badge::isShown);
        assertEquals("1", text(panel(home).getView(), R.id.txt_unread));
        click(panel(home).getView().findViewById(R.id.v_receivemsg), R.id.rel_body);
        // Checked without waiting: the badge hides on the tap itself, while the server's read
        // flags change later.
        assertFalse(badge.isShown());
        waitFor("the messages read", () -> unread(id) == 0);
    }

    @Test
    public void theShareSwitchSetsTheServersFlagAndSaysSo() {
        String id = id(newUser("褚十四"));
        View sw = panel(openMine()).getView().findViewById(R.id.sb_opening);
        // A new account starts with sharing off; each tap flips FEN and shows its own toast.
        assertFalse(((Checkable) sw).isChecked());
        sw.performClick();
        waitToast("本人同意将性别,年龄段,所有完赛成绩,赛会及全国排名,与全国跑友分享");
        assertEquals("1", MlsServer.account(id).get("FEN"));
        sw.performClick();
        waitToast("本人不同意将性别,年龄段,所有完赛成绩,赛会及全国排名,与全国跑友分享");
        assertEquals("0", MlsServer.account(id).get("FEN"));
    }

    @Test
    public void feedbackIsCheckedThenKeptByTheServer() {
        String id = id(newUser("卫十五"));
        SuggestActivity screen = row(openMine(), R.id.v_yijian, SuggestActivity.class);
        View root = screen.getWindow().getDecorView();
        click(root, R.id.btn_sure);
        // An empty field is refused before any request is sent.
        assertEquals("建议内容不能为空...", toast());
        // The stored context shows that the surrounding spaces are trimmed before sending.
        type(root, R.id.edit_sug, " 希望增加配速统计 ");
        click(root, R.id.btn_sure);
        waitToast("提交成功，谢谢您宝贵的意见");
        // After success the screen closes itself.
        assertTrue(screen.isFinishing());
        assertTrue(MlsServer.feedback().stream().anyMatch(f -> id.equals(f.get("userId")) && "希望增加配速统计".equals(f.get("context"))));
    }
}
