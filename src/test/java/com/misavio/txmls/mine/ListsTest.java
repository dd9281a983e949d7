/*
 * UI tests for the lists under the Mine tab, driven through MineCase helpers against the MlsServer
 * stub. Each test opens a list from its Mine row and checks the rows against a fixed account's
 * data or against what the stub holds. It then taps a row and checks the detail activity that
 * starts, along with its intent extras. The cancel test also drives the confirmation dialog and
 * checks that the stub marks the sign-up cancelled. The favourites test first favourites eleven
 * articles through the article screen so that the news list must page, then exercises load-more
 * and pull-to-refresh.
 */
package com.misavio.txmls.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.home.EventEntity.EventItem;
import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.activity.home.event.CommentActivity;
import com.misavio.txmls.ui.activity.home.event.EventDetailActivity;
import com.misavio.txmls.ui.activity.news.NewsColActivity;
import com.misavio.txmls.ui.activity.news.NewsDetailActivity;
import com.misavio.txmls.ui.activity.user.CommentEventActivity;
import com.misavio.txmls.ui.activity.user.FoucsEventActivity;
import com.misavio.txmls.ui.activity.user.MySignUpActivity;
import com.misavio.txmls.ui.activity.user.SignupDetailActivity;
import com.neusoft.app.ui.recycler.BaseWnAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** J40 my sign-ups, J41 cancelling one, J42/J43 followed and reminded events, J44 my reviews, J45 my favourite news. */
public class ListsTest extends MineCase {

    /**
     * ListView positions count header views, so the row index is shifted by the number of headers.
     * With one header, row 0 is item position 1.
     */
    private static EventItem event(ListView l, int i) {
        return (EventItem) l.getItemAtPosition(i + l.getHeaderViewsCount());
    }

    /**
     * Opens the cancel confirmation and checks its title. The negative button is the one that
     * performs the cancellation here, as the success toast that follows in the test shows.
     */
    private static void confirmCancel(SignupDetailActivity detail) {
        click(detail.getWindow().getDecorView(), R.id.txt_del);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消报名", shadowOf(confirm).getTitle());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void mySignUpsShowPriceAndPaidStateAndOpenTheirDetail() {
        logIn("13900139000", "123456");
        MySignUpActivity screen = row(openMine(), R.id.v_signup_event, MySignUpActivity.class);
        ListView l = list(screen, 1);
        View r = rowView(l, 0);
        assertEquals("北京马拉松", text(r, R.id.txt_name));
        assertEquals("150.00元", text(r, R.id.txt_price));
        assertEquals("已报名", text(r, R.id.txt_pay));
        // A paid sign-up shows its state with the pay control disabled.
        assertFalse(r.findViewById(R.id.txt_pay).isEnabled());
        tapRow(l, 0);
        View d = next(screen, SignupDetailActivity.class).getWindow().getDecorView();
        assertEquals("北京马拉松/李四/全程/150.00元", text(d, R.id.txt_name) + "/" + text(d, R.id.txt_run_name)
                + "/" + text(d, R.id.txt_project) + "/" + text(d, R.id.txt_price));
        // The detail of a paid sign-up does not offer cancellation.
        assertFalse(d.findViewById(R.id.txt_del).isShown());
    }

    @Test
    public void aCancelledSignUpLeavesTheListAndTheServer() {
        String mobile = newUser("钱十一");
        // A new, unpaid sign-up, so its row shows the pay prompt and the detail allows cancelling.
        signUp(mobile, "1016", "1");
        MySignUpActivity screen = row(openMine(), R.id.v_signup_event, MySignUpActivity.class);
        ListView l = list(screen, 1);
        assertEquals("立即支付", text(rowView(l, 0), R.id.txt_pay));
        assertEquals("100.00元", text(rowView(l, 0), R.id.txt_price));
        tapRow(l, 0);
        SignupDetailActivity detail = next(screen, SignupDetailActivity.class);
        confirmCancel(detail);
        waitToast("报名取消成功！");
        finished(screen, detail);
        // After the detail closes, the list has reloaded without the cancelled entry.
        assertEquals(0, rows(l));
        assertEquals("true", MlsServer.signups(id(mobile)).get(0).get("cancelled"));

        // Reopens the detail with the same intent for the sign-up that is already cancelled. The
        // server refuses, and the screen must stay open.
        SignupDetailActivity again = start(SignupDetailActivity.class, detail.getIntent());
        confirmCancel(again);
        waitToast("报名取消失败！");
        assertFalse(again.isFinishing());
    }

    @Test
    public void followedAndRemindedEventsComeFromTheServerAndOpenTheirDetail() {
        logIn("13800138000", "123456");
        HomeActivity home = openMine();
        // Type 1 is the followed list and type 2 the reserved list. Both use FoucsEventActivity,
        // opened from different rows and showing different titles.
        for (int type = 1; type <= 2; type++) {
            FoucsEventActivity screen = row(home, type == 1 ? R.id.v_foucs : R.id.v_yuding_event, FoucsEventActivity.class);
            assertEquals(type == 1 ? "我的关注" : "我的预定赛事", text(screen.getWindow().getDecorView(), R.id.txt_title));
            String t = String.valueOf(type);
            // Expected ids come from the stub's follow records for user "1" with this type. They
            // are compared as sets because row order is not checked.
            Set<String> server = MlsServer.follows("1").stream().filter(f -> f.get("type").equals(t))
                    .map(f -> f.get("compId")).collect(Collectors.toSet());
            ListView l = list(screen, server.size());
            List<String> shown = IntStream.range(0, rows(l)).mapToObj(i -> event(l, i).getID()).collect(Collectors.toList());
            assertEquals(server, new HashSet<>(shown));
            // Taps the row for event "1001" if it is listed, otherwise the first row: indexOf
            // returns -1, which max raises to 0.
            int tapped = Math.max(0, shown.indexOf("1001"));
            tapRow(l, tapped);
            Intent detail = next(screen, EventDetailActivity.class).getIntent();
            assertEquals(event(l, tapped).getID(), detail.getStringExtra("event_id"));
            // The detail receives type 3 for a followed event and 1 for a reserved one.
            assertEquals(type == 1 ? 3 : 1, detail.getIntExtra("type", 0));
        }
    }

    @Test
    public void myReviewsListTheRateableEventsAndOpenTheRating() {
        logIn("13800138000", "123456");
        CommentEventActivity screen = row(openMine(), R.id.v_dianping, CommentEventActivity.class);
        ListView l = list(screen, 1);
        EventItem event = event(l, 0);
        // The first row's event has a rating in the stub exactly when its time field is not "1".
        assertEquals(MlsServer.ratings("1").stream().anyMatch(r -> r.get("compId").equals(event.getID())), !"1".equals(event.getTime()));
        tapRow(l, 0);
        Intent rating = next(screen, CommentActivity.class).getIntent();
        assertEquals(event.getID(), rating.getStringExtra("event_id"));
        assertEquals(event.getNAME(), rating.getStringExtra("event_name"));
        // The rating screen gets the event id and name from the row, plus a fixed "aid" of "A1".
        assertEquals("A1", rating.getStringExtra("aid"));
    }

    @Test
    public void favouriteNewsAreListedAndOpenTheArticle() {
        newUser("冯十二");
        String member = AppContext.getInstance().getEncodeUserId();
        // Favourites eleven articles, ids 2012 down to 2002, waiting for each to reach the stub
        // before starting the next. The last one, 2002, is expected at the top of the list.
        for (int i = 12; i >= 2; i--) {
            String id = String.valueOf(2000 + i);
            NewsDetailActivity article = start(NewsDetailActivity.class, new Intent()
                    .putExtra("url", "newsapp/news/" + id + ".html").putExtra("newsid", id).putExtra("title", "新闻"));
            waitFor("the article", () -> article.getSupportFragmentManager().findFragmentByTag("loading") == null);
            click(article.getWindow().getDecorView(), R.id.img_action_1);
            waitFor("the favourite", () -> MlsServer.favourites(member).contains(id));
        }

        NewsColActivity screen = row(openMine(), R.id.v_col, NewsColActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.wn_list);
        // Idles inside the poll so that the load and layout can run. Row 0 has a view holder only
        // once the first page is bound.
        waitFor("the favourites", () -> {
            idleFor(20);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        View r = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("中国田径协会发布马拉松赛事等级评定结果", text(r, R.id.txt_news_title));
        r.performClick();
        assertEquals("2002", next(screen, NewsDetailActivity.class).getIntent().getStringExtra("newsid"));

        PtrFrameLayout ptr = (PtrFrameLayout) screen.findViewById(R.id.ptr_layout);
        // getData is read once. The waits below rely on this being the same list the adapter keeps
        // filling as pages load.
        List<?> shown = ((BaseWnAdapter) list.getAdapter()).getData();
        scrollToEnd(list);
        // Ten rows on the first page plus one on the second gives 11.
        waitFor("the second page", () -> shown.size() == 11);
        scrollToEnd(list);
        // The third page is empty, so the count must stay at 11.
        waitFor("the empty third page", () -> list.getAdapter().getItemCount() == 11);
        // Refresh reloads page one only, so the size drops back to 10.
        ptr.autoRefresh();
        waitFor("the first page again", () -> shown.size() == 10 && !ptr.isRefreshing());
        scrollToEnd(list);
        // After a refresh, paging starts over, and load-more must fetch the second page again.
        waitFor("the second page again", () -> shown.size() == 11);
    }
}
