/*
 * Tests the event detail screens against the server's event data. open starts EventDetailActivity
 * with an event id, type and flag, and waits until the body fragment in frag_event has a view.
 * rows maps each detail row's label to its value view. The tests follow the screen's links out:
 * call, mail, website and route image. They also cover the statistics pie of an ended event, the
 * follow and reminder toggles, the six-item rating screen and sharing to WeChat and Weibo. Each
 * test checks toasts, started intents and the records MlsServer keeps. confirm, tap and give are
 * the shared input steps.
 */
package com.misavio.txmls.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.AppTestCase;
import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.grade.GradeEntity;
import com.misavio.txmls.ui.activity.home.event.CommentActivity;
import com.misavio.txmls.ui.activity.home.event.EventDetailActivity;
import com.misavio.txmls.ui.activity.home.event.EventGradeDetailActivity;
import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.misavio.txmls.ui.fragment.dailog.ImageShowDialog;
import com.misavio.txmls.ui.fragment.event.EventGradeFragment;
import com.misavio.txmls.ui.view.EventDetailItemView;
import com.misavio.txmls.util.TimeUtil;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** J13-J18 an event's details, contacts, maps, statistics, follow, reminder; J21 rating it; J22 sharing that. */
@Config(qualifiers = "h800dp")
public class EventDetailTest extends AppTestCase {

    private static EventDetailActivity open(String id, int type, int flag) {
        // week_name is passed in rather than computed, and the header shows it after the date.
        Intent i = new Intent().putExtra("type", type).putExtra("flag", flag).putExtra("event_id", id).putExtra("week_name", "周六");
        EventDetailActivity d = start(EventDetailActivity.class, i);
        // The wait holds until the body fragment exists and has built its view, since rows and
        // clicks need that view.
        waitFor("the detail", () -> body(d) != null && body(d).getView() != null);
        return d;
    }

    private static Fragment body(EventDetailActivity d) {
        return d.getSupportFragmentManager().findFragmentById(R.id.frag_event);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The detail rows, name to value; a name shown again gets a "+". */
    private static Map<String, TextView> rows(Fragment body) {
        // Scans the top group, then the bottom one. A label seen a second time is keyed with a
        // trailing '+', so a third row of the same label overwrites the second.
        Map<String, TextView> m = new HashMap<>();
        for (int id : new int[]{R.id.lin_top, R.id.lin_bottom}) {
            ViewGroup g = (ViewGroup) body.getView().findViewById(id);
            for (int i = 0; i < g.getChildCount(); i++) {
                // Only EventDetailItemView children count as rows; other views in the groups are
                // skipped.
                if (g.getChildAt(i) instanceof EventDetailItemView) {
                    String name = text(g.getChildAt(i), R.id.txt_name);
                    m.put(m.containsKey(name) ? name + "+" : name, (TextView) g.getChildAt(i).findViewById(R.id.txt_value));
                }
            }
        }
        return m;
    }

    @Test
    public void comingEventShowsItsDetailsAndEndedOneItsResults() {
        EventDetailActivity d = open("1025", 1, 1);
        // The test expects event 1025 to fall 150 days from today, so the date is computed rather
        // than fixed.
        LocalDate date = LocalDate.now().plusDays(150);
        assertEquals("上海国际马拉松 " + date.format(DateTimeFormatter.ofPattern("MM/dd")) + " 周六", text(root(d), R.id.txt_name)
                + " " + text(root(d), R.id.txt_day_d) + " " + text(root(d), R.id.week_w));
        // For this coming event the registration status is hidden, while event 1014 opened with
        // type 2 and flag 3 shows it.
        assertEquals(View.GONE, d.findViewById(R.id.txt_bm_status).getVisibility());
        Map<String, TextView> rows = rows(body(d));
        assertEquals(date + " 07:30", rows.get("起跑时间").getText().toString());
        assertEquals("38000人", rows.get("项目规模").getText().toString());
        assertEquals("中国田径协会", rows.get("推广单位").getText().toString());
        assertFalse("推广单位 is shown once", rows.containsKey("推广单位+"));
        // Opening the detail already asks for the call permission.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);

        assertEquals(View.VISIBLE, open("1014", 2, 3).findViewById(R.id.txt_bm_status).getVisibility());
        // Event 1001, whose day has passed, gets a results fragment as its body even with type 1
        // and flag 1.
        assertTrue("an event whose day has passed shows its results", body(open("1001", 1, 1)) instanceof EventGradeFragment);
    }

    /**
     * Clicks, checks the latest AlertDialog's message and presses its negative button, which is
     * the one these screens run their action from. It then idles so that action runs before the
     * caller checks.
     */
    private static void confirm(View button, String message) {
        button.performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
    }

    @Test
    public void organiserCanBeCalledMailedAndVisited() {
        EventDetailActivity d = open("1025", 1, 1);
        Map<String, TextView> rows = rows(body(d));
        TextView phone = rows.get("联系电话");
        confirm(phone, "是否拨打: 400-600-1025");
        assertEquals("示例应用未获取到拨打电话的权限，请设置!", toast());
        // The drained entry is the permission request made on open; nothing may follow it, so the
        // refused confirmation started no call.
        shadowOf(d).getNextStartedActivity();
        assertEquals("only the permission asked on open, no call", null, shadowOf(d).getNextStartedActivity());

        // Granting the permission through the application shadow makes the same confirmation start
        // an ACTION_CALL intent.
        shadowOf(AppContext.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE);
        confirm(phone, "是否拨打: 400-600-1025");
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:400-600-1025", call.getAction() + " " + call.getDataString());

        rows.get("邮箱").performClick();
        Intent mail = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:marathon1025@mail.example", mail.getAction() + " " + mail.getDataString());

        // The website row holds spanned text, and its first URLSpan carries the link.
        URLSpan[] links = ((Spanned) rows.get("赛事网站").getText()).getSpans(0, rows.get("赛事网站").length(), URLSpan.class);
        assertEquals("http://www.sports-portal.example/event/1025", links[0].getURL());
    }

    @Test
    public void routeMapOpensWithTheServersImage() throws Exception {
        Fragment body = body(open("1025", 1, 1));
        click(body.getView(), R.id.txt_img_route);
        // The route image dialog is a child fragment of the body, found by its tag.
        ImageShowDialog dialog = (ImageShowDialog) body.getChildFragmentManager().findFragmentByTag("ImageShowDialog");
        // The wait ends when the image view holds a decoded bitmap, whose width must equal that of
        // the server's route.png.
        waitFor("the image", () -> dialog.imgPhoto.getDrawable() instanceof BitmapDrawable);
        assertEquals(ImageIO.read(new File("stubs/server/data/files/route.png")).getWidth(),
                ((BitmapDrawable) dialog.imgPhoto.getDrawable()).getBitmap().getWidth());

        // Saving the state and building a new activity from it mimics a rotation. The restored
        // dialog must show its bitmap at once, without another wait.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(body.getActivity(), state);
        EventDetailActivity turned = Robolectric.buildActivity(EventDetailActivity.class, body.getActivity().getIntent()).create(state).start().get();
        ImageShowDialog again = (ImageShowDialog) body(turned).getChildFragmentManager().findFragmentByTag("ImageShowDialog");
        assertTrue("the restored dialog shows the same image", again.imgPhoto.getDrawable() instanceof BitmapDrawable);
    }

    /** The texts a pie chart draws: title, legend keys and slice labels. */
    private static List<String> drawn(View chart) {
        List<String> texts = new ArrayList<>();
        // This canvas records each string passed to this drawText overload instead of drawing it.
        // Text drawn through other overloads is missed. The chart must have a non-zero size, or
        // createBitmap throws.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void endedEventShowsTheServersStatisticsAndRecords() throws Exception {
        // The expected figures come from results.csv. Only lines for 1001 in group 2 count, and a
        // fifth field of 1 marks a man. The ninth field is a time in seconds, and the minimum per
        // sex is kept. Rows with times 9000 and 8800 marked 1 and one other row at 10000 give full
        // 3, men 2, best 8800 and bestWoman 10000.
        int full = 0, men = 0, best = Integer.MAX_VALUE, bestWoman = Integer.MAX_VALUE;
        for (String line : Files.readAllLines(new File("stubs/server/data/results.csv").toPath())) {
            String[] f = line.split(",");
            if (line.startsWith("1001,2,") && f[4].equals("1")) {
                men++;
                best = Math.min(best, Integer.parseInt(f[8]));
            } else if (line.startsWith("1001,2,")) {
                bestWoman = Math.min(bestWoman, Integer.parseInt(f[8]));
            }
            full += line.startsWith("1001,2,") ? 1 : 0;
        }
        Fragment grade = body(open("1001", 3, 1));
        assertEquals("共" + full + "人", text(grade.getView(), R.id.txt_qc));
        // Best times are formatted with the app's own TimeUtil, so the comparison does not depend
        // on its display format.
        assertEquals(TimeUtil.getTimeFormatFromSecond(best), text(grade.getView(), R.id.txt_qc_score_nan));
        assertEquals(TimeUtil.getTimeFormatFromSecond(bestWoman), text(grade.getView(), R.id.txt_qc_score_nv));
        click(grade.getView(), R.id.txt_sex_1);
        View chart = grade.getChildFragmentManager().findFragmentById(R.id.frag_event_grade_qc).getView().findViewById(R.id.v_pie);
        // Shares have one decimal like the chart labels: 2 men out of 3 give 66.7% and 33.3%.
        String menShare = String.format("%.1f%%", men * 100.0 / full), womenShare = String.format("%.1f%%", (full - men) * 100.0 / full);
        // Each poll idles 20 ms so pending work runs, then redraws the chart, until the women's
        // share is among the drawn texts.
        waitFor("the sex pie", () -> {
            idleFor(20);
            return chart.getWidth() > 0 && drawn(chart).contains(womenShare);
        });
        List<String> texts = drawn(chart);
        assertTrue(texts.toString(), texts.contains("全程 性别") && texts.contains("男") && texts.contains("女") && texts.contains(menShare));

        // Event 1021 reports 0 in txt_bc, and its pie fragment must show the txt_null view instead
        // of a chart.
        Fragment empty = body(open("1021", 3, 1));
        assertEquals("共0人", text(empty.getView(), R.id.txt_bc));
        Fragment half = empty.getChildFragmentManager().findFragmentById(R.id.frag_event_grade_bc);
        waitFor("the empty pie", () -> half.getView() != null && half.getView().findViewById(R.id.txt_null).getVisibility() == View.VISIBLE);
    }

    /**
     * Follow and reminder answers come from the server later, so the tap waits for the exact
     * toast.
     */
    private static void tap(View v, String expectedToast) {
        v.performClick();
        waitFor(expectedToast, () -> expectedToast.equals(toast()));
    }

    @Test
    public void followAfterTheScreensOwnLoginAndUnfollow() {
        String id = MlsServer.addAccount("13710010017", "123456", "关注者", "110101199001011017");
        EventDetailActivity d = open("1025", 1, 1);
        View heart = d.findViewById(R.id.img_action);
        // Without a session the heart opens LoginActivity. Logging in and returning RESULT_OK lets
        // the next tap reach the server.
        heart.performClick();
        Intent login = shadowOf(d).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn("13710010017", "123456");
        shadowOf(d).receiveResult(login, Activity.RESULT_OK, null);

        tap(heart, "关注成功");
        assertTrue(heart.isSelected());
        // The whole follow record is compared, with its generated id read from the record itself.
        assertEquals("[{id=" + MlsServer.follows(id).get(0).get("id") + ", compId=1025, type=1, dateFlag=2}]", MlsServer.follows(id).toString());
        tap(heart, "取消关注成功");
        assertFalse(heart.isSelected());
        assertTrue(MlsServer.follows(id).isEmpty());

        // A grade item parsed from three JSON fields is enough for the grade detail screen, whose
        // follow records compId 1001.
        GradeEntity.GradeItem item = new Gson().fromJson("{\"ID\":\"1001\",\"saiId\":\"S01\",\"protocol_date\":\"20200101\"}", GradeEntity.GradeItem.class);
        EventGradeDetailActivity g = start(EventGradeDetailActivity.class, new Intent().putExtra("event_data", item));
        waitFor("the grade detail", () -> g.getSupportFragmentManager().findFragmentById(R.id.frag_event_grade) != null);
        tap(g.findViewById(R.id.img_action), "关注成功");
        assertEquals("1001", MlsServer.follows(id).get(0).get("compId"));
    }

    @Test
    public void reminderIsSetAndCancelled() {
        String id = MlsServer.addAccount("13710010018", "123456", "提醒者", "110101199001011018");
        logIn("13710010018", "123456");
        // Event 1014 opened with type 2 and flag 3 offers no reminder row.
        assertEquals(View.GONE, open("1014", 2, 3).findViewById(R.id.lin_tixing).getVisibility());
        EventDetailActivity d = open("1025", 1, 1);
        assertEquals("设置提醒", text(root(d), R.id.txt_tixing));
        tap(d.findViewById(R.id.lin_tixing), "设置提醒成功");
        assertEquals("取消提醒", text(root(d), R.id.txt_tixing));
        // A reminder is stored in the follow list with type 2 and dateFlag 1, and cancelling it
        // empties the list.
        assertEquals("2 1", MlsServer.follows(id).get(0).get("type") + " " + MlsServer.follows(id).get(0).get("dateFlag"));
        tap(d.findViewById(R.id.lin_tixing), "取消提醒成功");
        assertEquals("设置提醒", text(root(d), R.id.txt_tixing));
        assertTrue(MlsServer.follows(id).isEmpty());
    }

    /** Opens the rating screen from the detail's 赛事点评 / 查看点评 and waits for its items. */
    private static CommentActivity rating(EventDetailActivity d, String mode) {
        click(root(d), R.id.lin_dianp);
        // The mode the detail passes is 1 before any rating, 2 after one and 3 after it was
        // changed.
        assertEquals(mode, shadowOf(d).peekNextStartedActivity().getStringExtra("type"));
        return items(next(d, CommentActivity.class));
    }

    private static CommentActivity items(CommentActivity c) {
        // The list is ready when all six rating rows are laid out as children.
        waitFor("the rating items", () -> ((ListView) c.findViewById(R.id.dplistview)).getChildCount() == 6);
        return c;
    }

    private static RatingBar stars(CommentActivity c, int row) {
        return (RatingBar) ((ListView) c.findViewById(R.id.dplistview)).getChildAt(row).findViewById(R.id.pfbar);
    }

    private static void give(CommentActivity c, int row, float stars) {
        // Presses DPAD right until the bar reaches the target. Each press adds the bar's key step,
        // so a target off that step can be overshot.
        while (stars(c, row).getRating() < stars) {
            stars(c, row).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }

    @Test
    public void rateThenChangeThenViewTheRating() {
        String id = MlsServer.addAccount("13710010021", "123456", "赵伟", "110105196001011028");
        logIn("13710010021", "123456");
        EventDetailActivity d = open("1011", 3, 1);
        assertEquals("赛事点评", text(root(d), R.id.txt_dp));
        CommentActivity c = rating(d, "1");
        for (int i = 0; i < 6; i++) {
            // Rows get 1 to 5 stars, then 1 again. The server stores each as twice the stars under
            // the row number plus one, so the third row's 3 stars become 3=6.
            give(c, i, i % 5 + 1);
        }
        confirm(c.findViewById(R.id.txt_btnsure), "您是否需要对此赛事点评?");
        waitFor("the rating", c::isFinishing);
        assertEquals("评分成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals("[{compId=1011, changes=0, 1=2, 2=4, 3=6, 4=8, 5=10, 6=2}]", MlsServer.ratings(id).toString());
        // Returning RESULT_OK switches the detail's button to the viewing label.
        shadowOf(d).receiveResult(new Intent(d, CommentActivity.class), Activity.RESULT_OK, null);
        assertEquals("查看点评", text(root(d), R.id.txt_dp));

        d = open("1011", 3, 1);
        assertEquals("查看点评", text(root(d), R.id.txt_dp));
        c = rating(d, "2");
        // The third row keeps its 3 stars, and the first-rating submit button is disabled when
        // viewing.
        assertEquals(3f, stars(c, 2).getRating(), 0);
        assertFalse(c.findViewById(R.id.txt_btnsure).isEnabled());
        // Raising the first row from 1 to 4.5 stars, stored as 9, and confirming through jiesuo
        // counts as one change.
        give(c, 0, 4.5f);
        confirm(c.findViewById(R.id.jiesuo), "您是否需要修改此赛事的点评?");
        waitFor("the change", c::isFinishing);
        assertEquals("评分修改成功", toast());
        assertEquals("[{compId=1011, changes=1, 1=9, 2=4, 3=6, 4=8, 5=10, 6=2}]", MlsServer.ratings(id).toString());

        c = rating(open("1011", 3, 1), "3");
        assertEquals(4.5f, stars(c, 0).getRating(), 0);
        // After one change neither the submit nor the change button is enabled.
        assertFalse(c.findViewById(R.id.txt_btnsure).isEnabled() || c.findViewById(R.id.jiesuo).isEnabled());
    }

    @Test
    public void ratingWithoutASessionAsksForTheLogin() {
        // Opened without a session; confirming opens LoginActivity and the rating screen stays
        // open.
        CommentActivity c = items(start(CommentActivity.class, new Intent().putExtra("event_id", "1011").putExtra("type", "1")));
        confirm(c.findViewById(R.id.txt_btnsure), "您是否需要对此赛事点评?");
        waitFor("the login", () -> shadowOf(c).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertFalse(c.isFinishing());
    }

    /**
     * Taps the share button, then a target inside the ShareDialog fragment found by its tag.
     */
    private static void share(FragmentActivity from, int button, int target) {
        click(root(from), button);
        click(((DialogFragment) from.getSupportFragmentManager().findFragmentByTag("ShareDialog")).getView(), target);
    }

    @Test
    public void ratingIsSharedFromTheDetailAndTheRatingScreen() {
        logIn("13800138000", "123456");
        // Both share links end with this account's AID.
        String aid = MlsServer.account("13800138000").get("AID");
        EventDetailActivity d = open("1009", 3, 1);
        share(d, R.id.lin_invent, R.id.img_wx);
        // lastReq and lastMessage are static fields read here as the last request sent to WeChat
        // and Weibo.
        SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals("http://www.share-host.example/mlsapp/index.php?c=share&a=evaluate&d=1009&e=" + aid, wx.message.mediaObject.webpageUrl);
        assertEquals("张三点评了武汉马拉松", wx.message.title);

        CommentActivity c = rating(d, "1");
        // The rating screen gets the event's score as a string extra. The WeChat description,
        // captured before it opened, shows that score times ten with one decimal, so 0.85 gives
        // 8.5.
        float score = Float.parseFloat(c.getIntent().getStringExtra("event_score"));
        assertTrue(score > 0);
        assertEquals("赛事综合评分:" + new DecimalFormat("0.0").format(score * 10) + " 分", wx.message.description);
        share(c, R.id.txt_yaoqing, R.id.img_sina);
        // The Weibo link points at a different host than the WeChat one. Its title and description
        // together must still read the same as WeChat's.
        assertEquals("http://www.sample-host.example/mlsapp/index.php?c=share&a=evaluate&d=1009&e=" + aid, WbShareHandler.lastMessage.mediaObject.actionUrl);
        assertEquals(wx.message.title + wx.message.description, WbShareHandler.lastMessage.mediaObject.title + WbShareHandler.lastMessage.mediaObject.description);
    }
}
