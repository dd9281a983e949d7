/*
 * Tests of the news tab, search, the article screen and favourites, run against MlsServer's news
 * data. Shares are read back from WXAPIFactory.lastReq and WbShareHandler.lastMessage. The private
 * helpers find the tab's three RecyclerViews by their type argument, turn data indexes into
 * adapter positions, tap banner slides and check the intent a tap started. article opens
 * NewsDetailActivity directly with the extras a list row gives. settled and later let replies and
 * delayed posts finish before assertions, and assertOpensArticle consumes one started intent per
 * call, so each tap needs its own check before the next.
 */
package com.misavio.txmls.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.AppTestCase;
import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.activity.news.NewsColActivity;
import com.misavio.txmls.ui.activity.news.NewsDetailActivity;
import com.misavio.txmls.ui.activity.news.NewsSearchActivity;
import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.misavio.txmls.ui.base.PermissionCode;
import com.misavio.txmls.ui.fragment.dailog.AlertCommonDialog;
import com.misavio.txmls.ui.fragment.news.NewsListFragment;
import com.neusoft.app.ui.recycler.BaseWnAdapter;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** J5-J10: the news tab, search, an article, saving its image, sharing it, favourites. */
public class NewsTest extends AppTestCase {

    /**
     * The base the article's relative url resolves against, as readAnArticle asserts.
     */
    private static final String PAGE = "http://www.sports-portal.example/newsapp/news/";

    private static RecyclerView[] lists(HomeActivity home) {
        Fragment news = home.getSupportFragmentManager().findFragmentById(R.id.frag_home);
        final List<Fragment> pages = news.getChildFragmentManager().getFragments();
        final RecyclerView[] lists = new RecyclerView[3];
        // Passes only when every page has a list with an adapter and data. Each list is stored at
        // its fragment's type argument, so indexes 0, 1 and 2 follow the type, not the fragment
        // order.
        waitFor("the three news lists", () -> {
            for (Fragment f : pages) {
                RecyclerView list = ((NewsListFragment) f).getScrollView();
                if (list == null || list.getAdapter() == null || count(list) == 0) {
                    return false;
                }
                lists[f.getArguments().getInt("type")] = list;
            }
            return true;
        });
        return lists;
    }

    private static int count(RecyclerView list) {
        // Data rows only. The adapter's item count also covers extra rows; after the empty third
        // page it is 13 items for 12 data rows.
        return ((BaseWnAdapter) list.getAdapter()).getData().size();
    }

    private static View row(RecyclerView list, int index) {
        // Treats every non-data item as coming before the data. Scrolling first and idleFor(50)
        // get the row bound and laid out, because findViewHolderForAdapterPosition may return null
        // for a position not on screen.
        int headers = list.getAdapter().getItemCount() - count(list);
        list.scrollToPosition(index + headers);
        idleFor(50);
        return list.findViewHolderForAdapterPosition(index + headers).itemView;
    }

    private static ViewPager slides(HomeActivity home) {
        // The banner's pager is v_banner's first child; the wait ends once it has slides.
        final ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.v_banner)).getChildAt(0);
        waitFor("the banner", () -> pager.getAdapter().getCount() > 0);
        return pager;
    }

    /** Taps the slide the banner shows at the given position. */
    private static void tapSlide(ViewPager pager, int position) {
        // Jumps without animation and lets layout run, then clicks the child whose left edge
        // equals the scroll offset, which is the page on screen, rather than picking by child
        // index.
        pager.setCurrentItem(position, false);
        idleFor(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("slide " + position + " is not shown");
    }

    /** The screen started NewsDetailActivity with the extras a list row or banner slide gives. */
    private static void assertOpensArticle(Activity from, String newsid, String title) {
        // getNextStartedActivity removes the intent it returns, so each call checks the screen
        // started by the latest tap.
        Intent detail = shadowOf(from).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("newsapp/news/" + newsid + ".html", detail.getStringExtra("url"));
        assertEquals(newsid, detail.getStringExtra("newsid"));
        assertEquals(title, detail.getStringExtra("title"));
    }

    private static NewsDetailActivity article(String newsid, String title) {
        // The same three extras that assertOpensArticle expects from a row or slide.
        Intent intent = new Intent();
        intent.putExtra("url", "newsapp/news/" + newsid + ".html");
        intent.putExtra("newsid", newsid);
        intent.putExtra("title", title);
        return start(NewsDetailActivity.class, intent);
    }

    @Test
    public void browseNewsBannerAndCategories() {
        HomeActivity home = start(HomeActivity.class, null);
        RecyclerView[] lists = lists(home);
        // Each of types 0, 1 and 2 has its own first headline, and the type 0 row also shows
        // txt_top.
        assertEquals("关于2026年全国马拉松赛事认证工作的通知", text(row(lists[0], 0), R.id.txt_news_title));
        assertEquals(View.VISIBLE, row(lists[0], 0).findViewById(R.id.txt_top).getVisibility());
        assertEquals("北京马拉松鸣枪开跑 三万跑者奔跑长安街", text(row(lists[1], 0), R.id.txt_news_title));
        assertEquals("2026北京马拉松竞赛规程", text(row(lists[2], 0), R.id.txt_news_title));
        assertTrue(text(row(lists[2], 0), R.id.txt_time).startsWith("发布时间："));

        ViewPager pager = slides(home);
        // Four slides: slide 0 opens an article in the app, while slide 3 opens the browser at
        // PAGE + 2014.html.
        assertEquals(4, pager.getAdapter().getCount());
        tapSlide(pager, 0);
        assertOpensArticle(home, "2013", "北京马拉松鸣枪开跑 三万跑者奔跑长安街");
        tapSlide(pager, 3);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGE + "2014.html", browser.getDataString());

        row(lists[2], 0).performClick();
        assertOpensArticle(home, "2025", "2026北京马拉松竞赛规程");
    }

    @Test
    public void listsPageUntilAnEmptyPageAndPullReloadsTheShownOneWithTheBanner() {
        HomeActivity home = start(HomeActivity.class, null);
        final RecyclerView list = lists(home)[1];
        // Tab 1 belongs to the type 1 list; tapping it makes that list the shown one, which the
        // pull below reloads.
        TextView tab = (TextView) ((ViewGroup) home.findViewById(R.id.stl_stick)).getChildAt(1);
        assertEquals("综合新闻", tab.getText().toString());
        tab.performClick();
        // The first page holds 10 rows and the second 2, so the count reaches 12.
        scrollToEnd(list);
        waitFor("the second page", () -> count(list) == 12);
        assertEquals("重庆马拉松：山城跑者的节日", text(row(list, 10), R.id.txt_news_title));
        scrollToEnd(list);
        // The empty third page adds no rows and leaves 13 items (12 data plus one). A further
        // scroll must not request again.
        waitFor("the empty third page", () -> list.getAdapter().getItemCount() == 1 + 12);
        scrollToEnd(list);
        assertEquals("no more loading after an empty page", 1 + 12, list.getAdapter().getItemCount());

        final ViewPager pager = slides(home);
        final View firstSlide = pager.getChildAt(0);
        final PtrFrameLayout ptr = home.findViewById(R.id.ptr_layout);
        // The pull reloads the shown list back to its first 10 rows and rebuilds the banner, seen
        // as a new first slide view. later() lets the spinner's delayed end come due.
        ptr.autoRefresh();
        waitFor("the shown list and the banner reloaded", () -> count(list) == 10 && pager.getChildAt(0) != firstSlide
                && later() && !ptr.isRefreshing());
        // Paging works again after the refresh, so the stop after an empty page was reset.
        scrollToEnd(list);
        waitFor("the second page again", () -> count(list) == 12);
    }

    @Test
    public void searchNewsFromTheSearchBar() {
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.lin_search).performClick();
        NewsSearchActivity search = next(home, NewsSearchActivity.class);
        final RecyclerView list = search.findViewById(R.id.wn_list);
        EditText edit = search.findViewById(R.id.edit_search);
        // The IME search action starts the search; results arrive 10 then 2.
        edit.setText("竞赛规程");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the first page", () -> count(list) == 10);
        assertEquals("2026北京马拉松竞赛规程", text(row(list, 0), R.id.txt_news_title));
        scrollToEnd(list);
        waitFor("the second page", () -> count(list) == 12);
        row(list, 11).performClick();
        assertOpensArticle(search, "2036", "2026天津马拉松竞赛规程");
    }

    @Test
    public void searchChecksTheKeywordAndSaysWhenNothingIsFound() {
        NewsSearchActivity search = start(NewsSearchActivity.class, null);
        final RecyclerView list = search.findViewById(R.id.wn_list);
        EditText edit = search.findViewById(R.id.edit_search);
        // An empty keyword is refused with a toast and no request.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", toast());
        edit.setText("马拉松");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("results", () -> count(list) == 10);
        edit.setText("没有这样的新闻");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The empty answer clears the previous 10 results.
        waitFor("the empty answer", () -> count(list) == 0);
        assertEquals("没有找到相关内容...", toast());
    }

    @Test
    public void readAnArticle() {
        NewsDetailActivity detail = article("2002", "中国田径协会发布马拉松赛事等级评定结果");
        WebView web = detail.findViewById(R.id.v_web);
        // The loaded URL is PAGE plus the article's relative url.
        assertEquals(PAGE + "2002.html", ((ShadowWebView) shadowOf(web)).getLastLoadedUrl());
        assertEquals("新闻详情", text(detail.getWindow().getDecorView(), R.id.txt_title));
        settled(detail);
        // img_action_1 is the favourite button, unselected for this article.
        assertFalse(detail.findViewById(R.id.img_action_1).isSelected());

        // -2 is WebViewClient's host-lookup error. The screen answers with an alert, and its
        // positive button hides the error layer.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE + "2002.html");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("找不到网页", shadowOf(error).getTitle().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(View.GONE, detail.findViewById(R.id.lin_web_err).getVisibility());
    }

    @Test
    public void aDownloadNoAppOpensIsToldAndAnAlertWithItsOwnViewShowsAgain() {
        NewsDetailActivity detail = article("2002", "中国田径协会发布马拉松赛事等级评定结果");
        // With checkActivities on, startActivity throws when no activity takes the intent; the
        // screen turns that into a toast for the PDF download.
        shadowOf(detail.getApplication()).checkActivities(true);
        WebView web = detail.findViewById(R.id.v_web);
        shadowOf(web).getDownloadListener().onDownloadStart(PAGE + "2002.pdf", "", "", "application/pdf", 0);
        assertEquals("没有可以打开此链接的应用", toast());

        // Round 0 sets the TextView as the message and round 1 as the view. After a dismiss and a
        // second showDialog, the same view instance must be shown again.
        for (int i = 0; i < 2; i++) {
            AlertCommonDialog alert = AlertCommonDialog.newInstance(0.7f);
            TextView own = new TextView(detail);
            if (i == 0) {
                alert.setMessage(own);
            } else {
                alert.setView(own);
            }
            alert.showDialog(detail.getSupportFragmentManager());
            idleFor(0);
            alert.dismiss();
            idleFor(0);
            alert.showDialog(detail.getSupportFragmentManager());
            idleFor(0);
            assertTrue(alert.getDialog().isShowing() && own.isShown());
            alert.dismiss();
        }
    }

    @Test
    public void saveAnImageFromTheArticle() throws Exception {
        NewsDetailActivity detail = article("2002", "中国田径协会发布马拉松赛事等级评定结果");
        settled(detail);
        // The long press asks for storage permission first. Granting it and replying with
        // REQUEST_FILE's ordinal starts the download.
        longPressImage(detail, "http://www.sports-portal.example/newsapp/upload/news3.png");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.onRequestPermissionsResult(PermissionCode.REQUEST_FILE.ordinal(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Done once the toast names the saved file and a broadcast went out; later() advances
        // delayed posts on each poll.
        waitFor("the saved image", () -> later() && toast() != null && toast().startsWith("图片已保存到")
                && !shadowOf(detail.getApplication()).getBroadcastIntents().isEmpty());
        // The path is the toast text after its prefix.
        File saved = new File(toast().substring("图片已保存到".length()));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        // The saved bytes equal the server's source file for news3.png.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/news3.png").toPath()), Files.readAllBytes(saved.toPath()));
        // The first broadcast asks the media scanner to index the saved file.
        Intent scan = shadowOf(detail.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void shareAnArticle() {
        NewsDetailActivity detail = article("2013", "北京马拉松鸣枪开跑 三万跑者奔跑长安街");
        // img_wx sends to a chat and img_wx_c to the timeline, both with the full URL, title,
        // fixed description and a thumbnail.
        share(detail, R.id.img_wx);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(PAGE + "2013.html", req.message.mediaObject.webpageUrl);
        assertEquals("北京马拉松鸣枪开跑 三万跑者奔跑长安街", req.message.title);
        assertEquals("赛事新闻详情", req.message.description);
        assertTrue(req.message.thumbData.length > 0);
        share(detail, R.id.img_wx_c);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
        // Sina receives the same page fields as a WebpageObject.
        share(detail, R.id.img_sina);
        WebpageObject page = (WebpageObject) WbShareHandler.lastMessage.mediaObject;
        assertEquals(PAGE + "2013.html", page.actionUrl);
        assertEquals("北京马拉松鸣枪开跑 三万跑者奔跑长安街", page.title);
        assertEquals("赛事新闻详情", page.description);
    }

    @Test
    public void addAndRemoveAFavourite() {
        // The account exists but is not logged in, so the first tap on the favourite must ask for
        // login.
        MlsServer.addAccount("13609090901", "fav123", "收藏者", "110101199009090913");
        NewsDetailActivity detail = article("2005", "马拉松赛事运动员注册管理办法发布");
        settled(detail);
        click(detail.getWindow().getDecorView(), R.id.img_action_1);
        // The login screen is started for a result. Robolectric does not run it, so it is built
        // from that intent and driven by hand.
        Intent toLogin = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login.getWindow().getDecorView(), R.id.edit_name, "13609090901");
        type(login.getWindow().getDecorView(), R.id.edit_pwd, "fav123");
        click(login.getWindow().getDecorView(), R.id.btn_login);
        waitFor("login", login::isFinishing);
        // Handing RESULT_OK back makes the screen reload. The tap that led to login saved nothing,
        // as the empty list shows.
        shadowOf(detail).receiveResult(toLogin, Activity.RESULT_OK, null);
        settled(detail);
        String member = AppContext.getInstance().getEncodeUserId();
        assertTrue(MlsServer.favourites(member).isEmpty());

        // The second tap, now logged in, stores the favourite under the encoded user id.
        click(detail.getWindow().getDecorView(), R.id.img_action_1);
        waitFor("collected", () -> detail.findViewById(R.id.img_action_1).isSelected());
        assertEquals(List.of("2005"), MlsServer.favourites(member));

        HomeActivity home = start(HomeActivity.class, null);
        click(home.findViewById(R.id.menu_user), R.id.lin_menu);
        // v_col on the Mine panel opens the favourites list.
        click(home.findViewById(R.id.v_col), R.id.rel_body);
        NewsColActivity col = next(home, NewsColActivity.class);
        final RecyclerView list = col.findViewById(R.id.wn_list);
        waitFor("my favourites", () -> count(list) == 1);
        assertEquals("马拉松赛事运动员注册管理办法发布", text(row(list, 0), R.id.txt_news_title));
        row(list, 0).performClick();
        NewsDetailActivity again = next(col, NewsDetailActivity.class);
        // Opened from favourites, the article starts selected, and a tap removes it on the server.
        waitFor("the favourite state", () -> again.findViewById(R.id.img_action_1).isSelected());
        click(again.getWindow().getDecorView(), R.id.img_action_1);
        waitFor("removed", () -> !again.findViewById(R.id.img_action_1).isSelected());
        assertTrue(MlsServer.favourites(member).isEmpty());
    }

    @Test
    public void aFailedDownloadAndARefusedFavouriteShowTheirMessages() {
        // Granted beforehand, so the long press downloads at once without a permission request.
        shadowOf(AppContext.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MlsServer.addAccount("13609090902", "fav123", "收藏者", "110101199009090921");
        logIn("13609090902", "fav123");
        // Article 9999 is missing on the server, so its image download fails and the favourite
        // request is refused.
        NewsDetailActivity detail = article("9999", "已删除的新闻");
        settled(detail);
        longPressImage(detail, "http://www.sports-portal.example/newsapp/upload/missing.png");
        waitFor("the failure", () -> later() && "图片下载失败".equals(toast()));
        click(detail.getWindow().getDecorView(), R.id.img_action_1);
        waitFor("the refusal", () -> "新闻不存在".equals(toast()));
        // The refusal leaves the button unselected and nothing stored.
        assertFalse(detail.findViewById(R.id.img_action_1).isSelected());
        assertTrue(MlsServer.favourites(AppContext.getInstance().getEncodeUserId()).isEmpty());
    }

    /** Waits until the screen's loading dialog has gone: its request has been answered. */
    private static void settled(final FragmentActivity screen) {
        // Only the tag is checked, so a screen that never showed the dialog counts as settled at
        // once.
        waitFor("the reply", () -> screen.getSupportFragmentManager().findFragmentByTag("loading") == null);
    }

    /** Lets work posted with a short delay (the download's message, the spinner's end) come due. */
    private static boolean later() {
        // Returns true so it can sit inside a waitFor condition and run idleFor(100) on every
        // poll.
        idleFor(100);
        return true;
    }

    /** Long-presses an image of the page and taps 保存图片 in the dialog that opens. */
    private static void longPressImage(NewsDetailActivity detail, String image) {
        // The hit test result makes the page report an image at the given URL to the long-click
        // listener.
        WebView web = detail.findViewById(R.id.v_web);
        ((ShadowWebView) shadowOf(web)).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        idleFor(0);
        // The long press opens AlertCommonDialog, and its txt_saveImage item starts the save.
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("AlertCommonDialog");
        click(dialog.getView(), R.id.txt_saveImage);
    }

    private static void share(NewsDetailActivity detail, int target) {
        // img_action opens ShareDialog; target is one of its share buttons.
        click(detail.getWindow().getDecorView(), R.id.img_action);
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        click(dialog.getView(), target);
    }
}
