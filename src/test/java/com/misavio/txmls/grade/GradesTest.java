/*
 * Exercises the home screen's results tab under Robolectric against the stub server: a runner's
 * result list with its header and paging, race rows and the race detail screen, the split-time and
 * ranking dialogs, and the logged-out panel with login, logout and registration. tab() switches
 * the bottom menu and returns the child fragment in a frame; results() waits until that frame
 * holds a GradeInfoFragment with data; names() and row() find races by name through its
 * RecyclerView adapter; dialog() and close() wait for and dismiss dialog fragments by tag.
 * cutNetwork() reconfigures the app's shared HTTP client, which lets tests tell data shown again
 * from data that has to be fetched.
 */
package com.misavio.txmls.grade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.AppTestCase;
import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.grade.GradeEntity;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.activity.home.event.EventGradeDetailActivity;
import com.misavio.txmls.ui.activity.user.SettingActivity;
import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.misavio.txmls.ui.activity.verify.RegisterActivity;
import com.misavio.txmls.ui.fragment.event.EventGradeFragment;
import com.misavio.txmls.ui.fragment.grade.GradeInfoFragment;
import com.misavio.txmls.ui.fragment.user.MineInfoFragment;
import com.misavio.txmls.ui.fragment.user.MineNoLoginFragment;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.ui.recycler.BaseViewHolder;
import com.neusoft.app.ui.recycler.BaseWnAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J23–J26: the 成绩 tab, one race's detail, split times, rankings; logging out elsewhere. */
public class GradesTest extends AppTestCase {

    /**
     * The nine labels, in order, expected in the first column of the split-time dialog.
     */
    private static final String[] SPLITS = {"5km", "10km", "15km", "20km", "25km", "30km", "35km", "40km", "终点"};

    /**
     * Returns whatever child fragment the frame holds right after the click, which may be the
     * login prompt or the results panel.
     */
    private static Fragment tab(HomeActivity home, int menu, int frame) {
        click(home.findViewById(menu), R.id.lin_menu);
        return home.getSupportFragmentManager().findFragmentById(R.id.frag_home)
                .getChildFragmentManager().findFragmentById(frame);
    }

    /**
     * Calls logIn before starting HomeActivity, so the home screen opens with that account, then
     * shows the results tab.
     */
    private static HomeActivity gradeTabOfZhangSan() {
        logIn("13800138000", "123456");
        HomeActivity home = start(HomeActivity.class, null);
        tab(home, R.id.menu_grade, R.id.frag_grade);
        return home;
    }

    /** The 成绩 tab's panel once it has shown the first page of results. */
    private static GradeInfoFragment results(HomeActivity home) {
        // The frame is looked up again on each poll because its fragment can be replaced, e.g. the
        // login prompt giving way to results after a login; this method does not click the tab
        // itself.
        Fragment grade = home.getSupportFragmentManager().findFragmentById(R.id.frag_home);
        idleFor(250);
        waitFor("the results", () -> {
            Fragment f = grade.getChildFragmentManager().findFragmentById(R.id.frag_grade);
            return f instanceof GradeInfoFragment && f.getView() != null && !adapter(f).getData().isEmpty();
        });
        return (GradeInfoFragment) grade.getChildFragmentManager().findFragmentById(R.id.frag_grade);
    }

    private static BaseWnAdapter adapter(Fragment info) {
        return (BaseWnAdapter) ((RecyclerView) info.getView().findViewById(R.id.wn_list)).getAdapter();
    }

    /**
     * Race names in adapter order, read from each GradeItem's NAME.
     */
    private static List<String> names(Fragment info) {
        List<String> names = new ArrayList<>();
        for (Object item : adapter(info).getData()) {
            names.add(((GradeEntity.GradeItem) item).getNAME());
        }
        return names;
    }

    /** The row of the race with this name, scrolled into view. */
    private static View row(Fragment info, String name) {
        RecyclerView list = info.getView().findViewById(R.id.wn_list);
        // indexOf returns -1 for a name not on the loaded pages.
        int pos = names(info).indexOf(name);
        // findViewHolderForAdapterPosition yields null for rows not laid out, so the list is
        // scrolled there and idled first.
        list.scrollToPosition(pos);
        idleFor(50);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static View dialog(FragmentActivity screen, String tag) {
        // The tagged fragment has a view only once its show has been committed and created, so
        // both are awaited.
        waitFor(tag, () -> {
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void close(FragmentActivity screen, String tag) {
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).dismiss();
        // Idling lets the queued removal run before a later dialog() looks up the same tag.
        idleFor(0);
    }

    private static List<String> splits(View dialog) {
        List<String> rows = new ArrayList<>();
        ViewGroup body = dialog.findViewById(R.id.lin_body);
        for (int i = 0; i < body.getChildCount(); i++) {
            View r = body.getChildAt(i);
            // An empty third field leaves a trailing space, as in the finish row "终点 03:39:29 ".
            rows.add(text(r, R.id.txt_1) + " " + text(r, R.id.txt_2) + " " + text(r, R.id.txt_3));
        }
        return rows;
    }

    private static int icon(ImageView img) {
        // The resource ID the drawable was created from, read through its Robolectric shadow, so
        // icons can be compared with R.drawable IDs.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    /** The network goes away: every later request fails at once. */
    private static void cutNetwork() throws Exception {
        // Port 0 gets a free port; closing the socket leaves nothing listening there.
        ServerSocket s = new ServerSocket(0);
        s.close();
        AsyncHttpClient client = AppContext.getInstance().getHttpClient();
        // With no retries or timeout and a proxy on that dead port, connections are refused
        // instead of retried.
        client.setMaxRetriesAndTimeout(0, 0);
        client.setProxy("127.0.0.1", s.getLocalPort());
    }

    @Test
    public void myResultsShowTheHeaderAndTheRacesPageByPage() {
        HomeActivity home = gradeTabOfZhangSan();
        GradeInfoFragment info = results(home);
        View root = info.getView();
        assertEquals("张三", text(root, R.id.txt_name));
        assertEquals("zhangsan@mail.example", text(root, R.id.txt_mail));
        assertEquals("年龄组：40-49", text(root, R.id.txt_age));
        assertEquals(R.drawable.icon_head_default, icon(root.findViewById(R.id.img_head)));
        // The first page holds 10 races.
        assertEquals(10, adapter(info).getData().size());

        View beijing = row(info, "北京马拉松");
        // The row date reads as a month and a day number with their Chinese suffixes.
        assertTrue(text(beijing, R.id.txt_date).matches("\\d+月\\d+日"));
        assertEquals("净成绩：03:39:29", text(beijing, R.id.txt_score));
        assertEquals("枪声成绩：03:45:16", text(beijing, R.id.txt_qiang));
        assertEquals(View.GONE, beijing.findViewById(R.id.img_pb).getVisibility());
        ViewGroup flags = beijing.findViewById(R.id.gv);
        // The four flag slots must be shown in this order: type a1, the CAA gold, the IAAF gold
        // and the AIMS flag.
        int[] expected = {R.drawable.ic_flag_type_a1, R.drawable.ic_flag_caa_gold, R.drawable.ic_flag_iaaf_gold, R.drawable.ic_flag_aims};
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, flags.getChildAt(i).getVisibility());
            assertEquals(expected[i], icon((ImageView) flags.getChildAt(i)));
        }
        assertEquals("his best marathon", View.VISIBLE, row(info, "武汉马拉松").findViewById(R.id.img_pb).getVisibility());

        // load more at the end of the list, then pull to refresh back to the first page
        List<String> first = names(info);
        RecyclerView list = root.findViewById(R.id.wn_list);
        // Scrolls in 300 px steps, at most 50, until the list cannot move down, which triggers
        // load-more; the second page adds one race, making 11.
        for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 300);
            idleFor(0);
        }
        waitFor("page 2", () -> adapter(info).getData().size() == 11);
        // The first 10 names must stay in place after the page is appended.
        assertEquals(first, names(info).subList(0, 10));
        ((in.srain.cube.views.ptr.PtrFrameLayout) root.findViewById(R.id.ptr_main)).autoRefresh();
        // Pull-to-refresh must drop the appended race and restore exactly the first page.
        waitFor("page 1 again", () -> adapter(info).getData().size() == 10);
        assertEquals(first, names(info));
    }

    @Test
    public void aRaceWithoutANetOrGunTimeShowsThePlaceholderAndOnlyItsOwnFlags() {
        GradeInfoFragment info = results(gradeTabOfZhangSan());
        View beijing = row(info, "北京马拉松");
        String race = "{\"ID\":\"1012\",\"NAME\":\"长沙马拉松\",\"protocol_date\":\"20200101\",\"CAA_TYPE\":\"b\",";
        // The race carries only FINISHED_TIME, 13000 seconds, which shows as 03:36:40 (3 h = 10800
        // s, 2200 s left = 36 min 40 s), while the net time shows the placeholder.
        GradeEntity.GradeItem noNet = new Gson().fromJson(race + "\"FINISHED_TIME\":\"13000\"}", GradeEntity.GradeItem.class);
        ((BaseViewHolder) ((RecyclerView) info.getView().findViewById(R.id.wn_list)).getChildViewHolder(beijing)).setData(noNet);
        assertEquals("净成绩：--:--:-- 枪声成绩：03:36:40", text(beijing, R.id.txt_score) + " " + text(beijing, R.id.txt_qiang));
        ViewGroup flags = beijing.findViewById(R.id.gv);
        // CAA_TYPE "b" puts the type-b flag in the first slot, and the three other slots, shown
        // for the previous race, must be hidden.
        assertEquals(R.drawable.ic_flag_type_b, icon((ImageView) flags.getChildAt(0)));
        for (int i = 1; i < 4; i++) {
            assertEquals(View.GONE, flags.getChildAt(i).getVisibility());
        }

        // With only GOOD_SCORE, the detail screen shows it as the net time and the gun time as the
        // placeholder.
        GradeEntity.GradeItem noGun = new Gson().fromJson(race + "\"GOOD_SCORE\":\"13000\"}", GradeEntity.GradeItem.class);
        View detail = start(EventGradeDetailActivity.class, new Intent().putExtra("event_data", noGun)).getWindow().getDecorView();
        assertEquals("净成绩：03:36:40 枪声成绩：--:--:--", text(detail, R.id.txt_score) + " " + text(detail, R.id.txt_qiang));
    }

    @Test
    public void loggedOutTheTabOffersLoginAndRegisterAndReturnsToThatAfterLoggingOutInSettings() {
        HomeActivity home = start(HomeActivity.class, null);
        Fragment panel = tab(home, R.id.menu_grade, R.id.frag_grade);
        // Logged out, the tab shows the login prompt instead of results.
        assertEquals("登录后\n你的成绩档案将在这里展示", text(panel.getView(), R.id.txt_login_tip));

        // 登录
        click(panel.getView(), R.id.btn_login);
        LoginActivity login = next(home, LoginActivity.class);
        View form = login.getWindow().getDecorView();
        type(form, R.id.edit_name, "13900139000");
        type(form, R.id.edit_pwd, "123456");
        click(form, R.id.btn_login);
        waitFor("login", login::isFinishing);
        // The finished login's result is handed to the home screen with receiveResult, using the
        // login intent as the request.
        shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        GradeInfoFragment info = results(home);
        assertEquals("李四", text(info.getView(), R.id.txt_name));
        List<String> names = names(info);
        // Sorting makes the comparison independent of list order.
        names.sort(null);
        assertEquals(Arrays.asList("北京马拉松", "厦门马拉松", "成都双遗马拉松", "长沙马拉松"), names);

        // Mine → 设置 → 退出登录
        click(home.findViewById(R.id.menu_user), R.id.lin_menu);
        Fragment mine = home.getSupportFragmentManager().findFragmentById(R.id.frag_home);
        waitFor("the account panel", () -> mine.getChildFragmentManager().findFragmentById(R.id.frag_user) instanceof MineInfoFragment);
        click(mine.getView(), R.id.img_action);
        SettingActivity settings = next(home, SettingActivity.class);
        click(settings.getWindow().getDecorView(), R.id.btn_loginout);
        // Logging out in the settings screen returns its result to the home screen the same way;
        // the account panel must then show its logged-out fragment.
        shadowOf(home).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
        idleFor(0);
        assertTrue(mine.getChildFragmentManager().findFragmentById(R.id.frag_user) instanceof MineNoLoginFragment);
        panel = tab(home, R.id.menu_grade, R.id.frag_grade);
        assertEquals("登录后\n你的成绩档案将在这里展示", text(panel.getView(), R.id.txt_login_tip));

        // 注册: a runner registers with the card number of his results
        click(panel.getView(), R.id.btn_regist);
        RegisterActivity register = next(home, RegisterActivity.class);
        form = register.getWindow().getDecorView();
        type(form, R.id.edit_phone, "13623023002");
        click(form, R.id.txt_getcode);
        // The SMS code is read back from the stub server once it has been issued for that phone.
        waitFor("the SMS code", () -> MlsServer.smsCode("13623023002", 1) != null);
        type(form, R.id.edit_code, MlsServer.smsCode("13623023002", 1));
        click(form, R.id.txt_zj_type);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        type(form, R.id.edit_cardnum, "620102199011032054");
        type(form, R.id.edit_email, "jj@mail.example");
        type(form, R.id.edit_pwd, "abc123");
        type(form, R.id.edit_pwd_sure, "abc123");
        click(form, R.id.btn_zhuce);
        waitFor("the registration", register::isFinishing);
        // After registration, the results panel must show the new account's email and the races
        // matched to its card number.
        shadowOf(home).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), null);
        info = results(home);
        assertEquals("jj@mail.example", text(info.getView(), R.id.txt_mail));
        assertEquals("his 6 races", 6, adapter(info).getData().size());
    }

    @Test
    public void aRowOpensTheRaceDetailWithItsStatisticsAndTheFollowHeart() {
        // The account ID returned here is used later to read that account's follows from the stub
        // server.
        String id = MlsServer.addAccount("13623023001", "123456", "陈艳", "420102196908221772");
        logIn("13623023001", "123456");
        // A one-element array lets the anonymous handler store the upload response where the wait
        // lambda can read it.
        String[] upload = new String[1];
        new HttpUserApi(AppContext.getInstance()).uploadHead(new File("stubs/server/data/files/avatar_third.png").getAbsolutePath(),
                new SimpleLoadDatahandler() {
                    @Override
                    public void onSuccess(String content) {
                        upload[0] = content;
                    }
                });
        waitFor("the avatar upload", () -> upload[0] != null);
        HomeActivity home = start(HomeActivity.class, null);
        tab(home, R.id.menu_grade, R.id.frag_grade);
        GradeInfoFragment info = results(home);
        assertEquals("陈艳", text(info.getView(), R.id.txt_name));
        ImageView head = info.getView().findViewById(R.id.img_head);
        // The header image becomes a BitmapDrawable once the uploaded avatar is loaded, replacing
        // the default resource.
        waitFor("the avatar", () -> head.getDrawable() instanceof BitmapDrawable);
        GradeEntity.GradeItem item = (GradeEntity.GradeItem) adapter(info).getData().get(0);
        View row = row(info, item.getNAME());
        row.performClick();

        EventGradeDetailActivity detail = next(home, EventGradeDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        String date = item.getProtocol_date();
        // The detail date is characters 4–5 and 6–7 of the yyyyMMdd protocol_date, joined by "/".
        assertEquals(date.substring(4, 6) + "/" + date.substring(6, 8), text(screen, R.id.txt_date));
        assertEquals(item.getNAME(), text(screen, R.id.txt_event_name));
        assertEquals("项目:" + item.getScoreproject(), text(screen, R.id.txt_event_project));
        assertEquals(text(row, R.id.txt_score), text(screen, R.id.txt_score));
        assertEquals(text(row, R.id.txt_qiang), text(screen, R.id.txt_qiang));
        // Counts the visible slots among the row's four flags; the detail screen's gv must hold
        // exactly that many children.
        int flags = 0;
        for (int i = 0; i < 4; i++) {
            flags += ((ViewGroup) row.findViewById(R.id.gv)).getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertTrue(flags > 0);
        assertEquals(flags, ((ViewGroup) screen.findViewById(R.id.gv)).getChildCount());
        // The statistics fragment is added later; its eventId argument must be the race ID, and
        // its count reads "共<n>人".
        waitFor("the statistics", () -> detail.getSupportFragmentManager().findFragmentById(R.id.frag_event_grade) != null);
        idleFor(0);
        Fragment stats = detail.getSupportFragmentManager().findFragmentById(R.id.frag_event_grade);
        assertTrue(stats instanceof EventGradeFragment);
        assertEquals(item.getID(), stats.getArguments().getString("eventId"));
        assertTrue(text(stats.getView(), R.id.txt_qc).matches("共\\d+人"));

        View heart = screen.findViewById(R.id.img_action);
        assertFalse(heart.isSelected());
        // Following must select the heart, show the success toast and record the race as compId
        // for the account; a second click must undo all three.
        heart.performClick();
        waitFor("follow", heart::isSelected);
        assertEquals("关注成功", toast());
        assertEquals(item.getID(), MlsServer.follows(id).get(0).get("compId"));
        heart.performClick();
        waitFor("unfollow", () -> !heart.isSelected());
        assertEquals("取消关注成功", toast());
        assertTrue(MlsServer.follows(id).isEmpty());
    }

    @Test
    public void splitTimesAreFetchedOnceAndThenShownAgainWithoutTheNetwork() throws Exception {
        HomeActivity home = gradeTabOfZhangSan();
        GradeInfoFragment info = results(home);
        click(row(info, "北京马拉松"), R.id.txt_fenduancj);
        List<String> rows = splits(dialog(home, "ShowFDGradeDialog"));
        List<String> km = new ArrayList<>();
        for (String r : rows) {
            km.add(r.split(" ")[0]);
        }
        assertEquals(Arrays.asList(SPLITS), km);
        // The first split's segment equals its cumulative time; the second is the difference,
        // 00:50:36 − 00:25:22 = 00:25:14, and the finish row has no segment.
        assertEquals("5km 00:25:22 00:25:22", rows.get(0));
        assertEquals("10km 00:50:36 00:25:14", rows.get(1));
        assertEquals("终点 03:39:29 ", rows.get(8));
        close(home, "ShowFDGradeDialog");

        // With the network cut, reopening the splits for the same race must show identical rows,
        // so they are not fetched again; a race whose splits were never fetched gets the failure
        // toast.
        cutNetwork();
        click(row(info, "北京马拉松"), R.id.txt_fenduancj);
        assertEquals(rows, splits(dialog(home, "ShowFDGradeDialog")));
        close(home, "ShowFDGradeDialog");
        click(row(info, "上海国际马拉松"), R.id.txt_fenduancj);
        waitFor("the failure", () -> "获取分段成绩失败".equals(toast()));
    }

    @Test
    public void myRankingsShowTheMeetTheNationAndForABestTimeTheRunnerRanks() throws Exception {
        HomeActivity home = gradeTabOfZhangSan();
        GradeInfoFragment info = results(home);

        // 武汉: his best marathon (row "1") at an a1 race
        click(row(info, "武汉马拉松"), R.id.txt_mypaiming);
        View pm = dialog(home, "ShowGradePMDialog");
        // His best marathon at an a1 race shows the meet ranks overall, by gender and by age
        // group, plus the national and runner sections.
        assertTrue(text(pm, R.id.txt_sh_1).matches("\\d+名/\\d+人"));
        assertTrue(text(pm, R.id.txt_sh_2).matches("\\d+名/\\d+人\\(男性\\)"));
        assertTrue(text(pm, R.id.txt_sh_3).matches("\\d+名/\\d+人\\(40-49岁\\)"));
        assertEquals(View.VISIBLE, pm.findViewById(R.id.lin_quanguo).getVisibility());
        assertTrue(text(pm, R.id.txt_qg_2).matches("\\d+名/\\d+人\\(男性\\)"));
        assertEquals(View.VISIBLE, pm.findViewById(R.id.lin_xuanshou).getVisibility());
        assertTrue(text(pm, R.id.txt_xs_1).matches("\\d+名/\\d+人"));
        assertTrue(text(pm, R.id.txt_xs_3).matches("\\d+名/\\d+人\\(40-49岁\\)"));
        close(home, "ShowGradePMDialog");

        // 杭州, from its detail screen: not his best, an a2 race: the meet ranks only
        row(info, "杭州马拉松").performClick();
        EventGradeDetailActivity detail = next(home, EventGradeDetailActivity.class);
        // The ranking dialog also opens from the detail screen, where it is attached to that
        // activity, not to the home screen.
        click(detail.getWindow().getDecorView(), R.id.txt_mypaiming);
        pm = dialog(detail, "ShowGradePMDialog");
        assertTrue(text(pm, R.id.txt_sh_2).matches("\\d+名/\\d+人\\(男性\\)"));
        // For this race both the national and runner sections are hidden.
        assertEquals(View.GONE, pm.findViewById(R.id.lin_quanguo).getVisibility());
        assertEquals(View.GONE, pm.findViewById(R.id.lin_xuanshou).getVisibility());

        // After the network is cut, asking for another race's ranking must end in the failure
        // toast.
        cutNetwork();
        click(row(info, "成都双遗马拉松"), R.id.txt_mypaiming);
        waitFor("the failure", () -> "获取排名成绩失败".equals(toast()));
    }
}
