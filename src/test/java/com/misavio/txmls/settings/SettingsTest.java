/*
 * Drives the app's settings-related screens on Robolectric against the stub MlsServer and checks
 * both the screens and the server's records. The first test restores a login stored in
 * preferences, the second does so from a bound third-party id and then logs out when the server
 * refuses the stored password. The others cover the points the server awards, the cache size and
 * its clearing, the push switch, and logging out. Helpers select HomeActivity tabs, read the panel
 * each tab shows, and turn recorded start intents into real activities. All tests share state
 * through AppContext's preferences and user info and through the stub server's accounts, sessions
 * and points.
 */
package com.misavio.txmls.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;

import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.AppTestCase;
import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.constant.ConstValue;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.http.ex.HttpVerifyApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.activity.home.event.CommentActivity;
import com.misavio.txmls.ui.activity.user.SettingActivity;
import com.misavio.txmls.ui.activity.user.SuggestActivity;
import com.misavio.txmls.ui.activity.user.UserInfoActivity;
import com.misavio.txmls.ui.fragment.grade.GradeInfoFragment;
import com.misavio.txmls.ui.fragment.user.MineInfoFragment;
import com.misavio.txmls.ui.fragment.user.MineNoLoginFragment;
import com.misavio.txmls.util.DesEncryptUtil;
import com.misavio.txmls.util.FileUtil;
import com.misavio.txmls.util.PreferenceUtil;

import com.neusoft.app.http.util.SimpleLoadDatahandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;

/** J3 the session restored, J4 points, J49 the cache, J50 the push switch, J51 log out. */
public class SettingsTest extends AppTestCase {

    /**
     * Every login value the tests plant or check lives in this app-wide store, so what storeLogin
     * writes is exactly what HomeActivity reads when it starts.
     */
    private static PreferenceUtil prefs() {
        return AppContext.getInstance().getPreUtils();
    }

    /**
     * A tab is chosen by clicking the lin_menu view inside the menu item whose id is given.
     */
    private static void tab(HomeActivity home, int menu) {
        click(home.findViewById(menu), R.id.lin_menu);
    }

    /** The panel inside the Mine (frag_user) or Grades (frag_grade) tab. */
    private static Fragment panel(HomeActivity home, int slot) {
        // Both tabs' panels are children of the fragment in frag_home, not of the activity's own
        // fragment manager.
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.frag_home);
        // Flushing pending child transactions makes a panel swapped in by a tab click or a
        // finished login findable now; without it the lookup can return the old panel or null.
        tab.getChildFragmentManager().executePendingTransactions();
        return tab.getChildFragmentManager().findFragmentById(slot);
    }

    private static String shownName(HomeActivity home, int slot) {
        Fragment p = panel(home, slot);
        // Returns null whenever the slot holds some other panel, such as the logged-out one, so a
        // waitFor on the name keeps polling until the logged-in panel has replaced it.
        return p instanceof MineInfoFragment || p instanceof GradeInfoFragment ? text(p.getView(), R.id.txt_name) : null;
    }

    private static String loggedOutTip(HomeActivity home, int slot) {
        Fragment p = panel(home, slot);
        // The counterpart of shownName: null until the logged-out panel is in the slot, then its
        // tip text.
        return p instanceof MineNoLoginFragment ? text(p.getView(), R.id.txt_login_tip) : null;
    }

    /** The screen the given one started last of that kind, and the intent that started it. */
    private static Intent started(Activity from, Class<?> screen) {
        // Each call pops a recorded intent and drops those for other screens, so intents passed
        // over here are consumed and later lookups cannot see them.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        // Reached once the recorded intents run out without a match.
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Home → Mine tab → the gear. */
    private static SettingActivity settingsFromMine(HomeActivity home) {
        // The gear is img_action in the home tab's view; Robolectric only records the start, so
        // the activity is built from that intent and taken through setup to the resumed state.
        click(home.getSupportFragmentManager().findFragmentById(R.id.frag_home).getView(), R.id.img_action);
        return Robolectric.buildActivity(SettingActivity.class, started(home, SettingActivity.class)).setup().get();
    }

    /** A login stored by an earlier run of the app: nothing is cached and no session is open. */
    private static void storeLogin(String id, int loginType, String mobile, String password) {
        // Only the user id is stored encrypted; the tests pair login type 4 with a mobile and
        // password, and type 1 with empty ones plus the pre_wechat_token entry.
        prefs().put("userId", DesEncryptUtil.encrypt(id));
        prefs().put("login_type", loginType);
        prefs().put("login_name", mobile);
        prefs().put("password", password);
    }

    private static HomeActivity homeOnMine() {
        HomeActivity home = start(HomeActivity.class, null);
        tab(home, R.id.menu_user);
        return home;
    }

    @Test
    public void storedLoginIsRestoredOnMineAndGradesTabs() {
        String id = MlsServer.addAccount("13600136001", "pw3001", "赵恢复", "110101199001010011");
        storeLogin(id, 4, "13600136001", "pw3001");
        HomeActivity home = homeOnMine();
        // The name can appear only after the app has logged in again with the stored values, which
        // happens asynchronously, hence the polling.
        waitFor("the Mine panel", () -> "赵恢复".equals(shownName(home, R.id.frag_user)));
        // The restore opens exactly one server session for the account.
        assertEquals(1, MlsServer.sessions(id));
        assertEquals("赵恢复", AppContext.getInstance().getUserInfo().getREALNAME());
        // The default of false means the check passes only if the restore really saved true.
        assertTrue("push follows zhuan", prefs().getBoolean("pre_recieve_push", false));
        tab(home, R.id.menu_grade);
        // The Grades tab shows the same user without a second login.
        waitFor("the Grades panel", () -> "赵恢复".equals(shownName(home, R.id.frag_grade)));
    }

    @Test
    public void thirdPartyIdRestoresTheLoginAndARefusedOneLogsOut() {
        String id = MlsServer.addAccount("13600136002", "pw3002", "钱三方", "110101199001010038");
        // A one-slot array lets the anonymous listener report success, since a captured local must
        // be effectively final.
        boolean[] bound = new boolean[1];
        // An SMS code for business 3 is requested straight through the API, and the stub server
        // records it where smsCode can read it.
        new HttpVerifyApi(AppContext.getInstance()).getCode("{\"msgId\":10018,\"mobile\":\"13600136002\",\"businessId\":3}", new SimpleLoadDatahandler());
        waitFor("the code", () -> MlsServer.smsCode("13600136002", 3) != null);
        // Binds the third-party id wx_settings3 to the mobile using that code; the failure
        // callback does nothing, so a refused bind leaves the flag false and the wait below never
        // succeeds.
        new HttpVerifyApi(AppContext.getInstance()).bindThird("{\"msgId\":10042,\"mobile\":\"13600136002\",\"Id\":\"wx_settings3\",\"type\":1,\"code\":\""
                + MlsServer.smsCode("13600136002", 3) + "\"}",
                new HttpResponeListener<UserInfoEntity>() {
                    @Override
                    public void responeData(UserInfoEntity retData) {
                        bound[0] = true;
                    }

                    @Override
                    public void responeDataFail(ResponeStatus status, String errMsg) {
                    }
                });
        waitFor("the binding", () -> bound[0]);
        // With an empty mobile and password, the restore can only succeed through the stored
        // third-party token.
        storeLogin(id, 1, "", "");
        prefs().put("pre_wechat_token", "wx_settings3");
        HomeActivity home = start(HomeActivity.class, null);
        tab(home, R.id.menu_grade);
        waitFor("the Grades panel", () -> "钱三方".equals(shownName(home, R.id.frag_grade)));

        // The stored password is now wrong and the in-memory login is dropped, so the next home
        // screen must try a fresh restore that the server refuses.
        storeLogin(id, 4, "13600136002", "wrong");
        AppContext.getInstance().loginOut();
        HomeActivity again = homeOnMine();
        waitFor("the logged-out panel", () -> loggedOutTip(again, R.id.frag_user) != null);
        assertEquals("登录后\n你的个人信息将在这里展示", loggedOutTip(again, R.id.frag_user));
        // The refused restore clears the stored user id as well as the cached user.
        assertEquals("", prefs().getString("userId", ""));
        assertNull(AppContext.getInstance().getUserInfo());
    }

    @Test
    public void pointsFollowLoginFeedbackProfileChangeAndRating() {
        String id = MlsServer.addAccount("13600136003", "pw3003", "孙积分", "610113197609251815");
        logIn("13600136003", "pw3003");
        // Points are cumulative: 1 for the login, 2 more for feedback (3), 2 for the profile
        // change (5) and 5 for the rating (10).
        waitFor("the login point", () -> MlsServer.points(id) == 1);

        SuggestActivity suggest = start(SuggestActivity.class, null);
        type(suggest.getWindow().getDecorView(), R.id.edit_sug, "积分测试的建议");
        click(suggest.getWindow().getDecorView(), R.id.btn_sure);
        waitFor("the feedback points", () -> MlsServer.points(id) == 3);

        UserInfoActivity info = start(UserInfoActivity.class, null);
        click(info.findViewById(R.id.v_name), R.id.rel_body);
        // Tapping the name row opens an editing dialog fragment found by its tag.
        DialogFragment edit = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("ChangeValueDialog");
        type(edit.getView(), R.id.edit_value, "孙改名");
        click(edit.getView(), R.id.btn_sure);
        waitFor("the profile points", () -> MlsServer.points(id) == 5);
        assertEquals("孙改名", MlsServer.account(id).get("REALNAME"));

        Intent rate = new Intent().putExtra("type", "1").putExtra("event_id", "1004").putExtra("aid", "A" + id);
        CommentActivity comment = start(CommentActivity.class, rate);
        // Submitting before the list has loaded its rating items would send an empty rating.
        waitFor("the rating items", () -> ((ListView) comment.findViewById(R.id.dplistview)).getAdapter().getCount() > 0);
        click(comment.getWindow().getDecorView(), R.id.txt_btnsure);
        // The rating is sent only after the negative button of the confirmation alert is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the rating points", () -> MlsServer.points(id) == 10);
        assertEquals("评分成功", toast());
    }

    @Test
    public void cacheSizeIsShownAndClearedToZero() throws Exception {
        File cache = new File(ConstValue.COMMON_CACHE_PATH);
        // The whole cache directory is removed first, so the size shown counts only the file
        // created below.
        FileUtil.deleteFile(cache);
        try (RandomAccessFile f = new RandomAccessFile(FileUtil.getFile(cache + "/image", "a.png"), "rw")) {
            // 3 × 512 × 1024 = 1,572,864 bytes, exactly 1.5 × 1024 × 1024, which the screen shows
            // as 1.50M; setLength makes a file of that length without writing its content.
            f.setLength(3 * 512 * 1024);
        }
        SettingActivity settings = settingsFromMine(homeOnMine());
        waitFor("the cache size", () -> "1.50M".equals(text(settings.getWindow().getDecorView(), R.id.txt_cache_num)));
        // No one is logged in here, so the logout button is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_loginout).getVisibility());
        click(settings.getWindow().getDecorView(), R.id.lin_clear);
        // A cleared cache reads 0M, without decimals, and its directory is gone too.
        waitFor("the cleared cache", () -> "0M".equals(text(settings.getWindow().getDecorView(), R.id.txt_cache_num)));
        assertFalse(cache.exists());
    }

    @Test
    public void pushSwitchIsSavedOnTheServer() {
        String id = MlsServer.addAccount("13600136004", "pw3004", "李推送", "110101199001010054");
        logIn("13600136004", "pw3004");
        HomeActivity home = homeOnMine();
        waitFor("the Mine panel", () -> "李推送".equals(shownName(home, R.id.frag_user)));
        SettingActivity settings = settingsFromMine(home);
        View push = settings.findViewById(R.id.sb_push);
        // A freshly added account starts with push on.
        assertTrue(((Checkable) push).isChecked());
        push.performClick();
        waitFor("push off", () -> "推送设置修改成功".equals(toast()));
        assertEquals("0", MlsServer.account(id).get("zhuan"));
        // The default of true makes this fail unless false was actually saved.
        assertFalse(prefs().getBoolean("pre_recieve_push", true));
        push.performClick();
        // The default of false here likewise requires true to have been saved.
        waitFor("push on", () -> prefs().getBoolean("pre_recieve_push", false));
        assertEquals("1", MlsServer.account(id).get("zhuan"));
    }

    @Test
    public void logOutEndsTheSessionAndBothTabsShowLoggedOutPanels() {
        String id = MlsServer.addAccount("13600136005", "pw3005", "周退出", "110101199001010070");
        logIn("13600136005", "pw3005");
        HomeActivity home = start(HomeActivity.class, null);
        tab(home, R.id.menu_grade);
        waitFor("the Grades panel", () -> "周退出".equals(shownName(home, R.id.frag_grade)));
        tab(home, R.id.menu_user);
        waitFor("the Mine panel", () -> "周退出".equals(shownName(home, R.id.frag_user)));
        // Logging in and restoring may each open a session, so the logout is checked against this
        // count rather than a fixed number.
        int sessions = MlsServer.sessions(id);

        SettingActivity settings = settingsFromMine(home);
        click(settings.getWindow().getDecorView(), R.id.btn_loginout);
        // The logout click finishes the screen with RESULT_OK and clears the stored user id at
        // once; the server's logout is awaited separately below.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("", prefs().getString("userId", ""));
        waitFor("the server's logout", () -> MlsServer.sessions(id) == sessions - 1);

        // Robolectric does not deliver results by itself; receiveResult matches the intent that
        // started the settings screen to hand RESULT_OK back to home.
        shadowOf(home).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
        // The Mine panel is already the logged-out one; the Grades tab shows its own tip once it
        // is selected.
        assertEquals("登录后\n你的个人信息将在这里展示", loggedOutTip(home, R.id.frag_user));
        tab(home, R.id.menu_grade);
        assertEquals("登录后\n你的成绩档案将在这里展示", loggedOutTip(home, R.id.frag_grade));
    }
}
