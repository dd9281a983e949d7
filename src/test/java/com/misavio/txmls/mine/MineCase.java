/*
 * Helpers for the Mine tests that create accounts on MlsServer, open HomeActivity's Mine panel and
 * the screens under it, hand results between screens and read list rows. A test usually calls
 * newUser first, then openMine, then row, tapItem, value or dialog to reach deeper screens and
 * dialogs. finished must follow any screen whose result its starter needs, because the result is
 * handed over here and not delivered on its own. RND is shared by every generator, so values
 * change from call to call but nothing makes them unique.
 */
package com.misavio.txmls.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.misavio.stub.server.MlsServer;
import com.misavio.txmls.AppTestCase;
import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.fragment.user.MineFragment;
import com.misavio.txmls.ui.fragment.user.MineInfoFragment;
import com.misavio.txmls.ui.view.item.UserInfoItemView;
import com.neusoft.app.http.util.SimpleLoadDatahandler;

import java.util.Random;

/** The Mine tab as a user reaches it; fresh accounts for the tests that change data. */
abstract class MineCase extends AppTestCase {

    private static final Random RND = new Random();

    static String newMobile() {
        // Eleven characters: 136 followed by eight zero-padded random digits. For example, nextInt
        // giving 4521 yields 13600004521.
        return String.format("136%08d", RND.nextInt(100000000));
    }

    /** A new account (own ID card number, password abc123), logged in; returns its mobile. */
    static String newUser(String name) {
        // Seventeen characters: 110101, then a birth date with year 1960 to 1999, month 1 to 12
        // and day 1 to 28 (so every date exists), then a three-digit serial.
        String card = String.format("110101%04d%02d%02d%03d", 1960 + RND.nextInt(40), 1 + RND.nextInt(12), 1 + RND.nextInt(28), RND.nextInt(1000));
        int sum = 0;
        // Weighted digit sum for the check character, where digit i weighs 2^(17-i) mod 11. The
        // first digit therefore weighs 7 (131072 mod 11) and the seventeenth weighs 2.
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        String mobile = newMobile();
        // The remainder picks the eighteenth character from 10X98765432; for example, sum % 11 ==
        // 2 appends X. The account must exist before logIn can use it.
        MlsServer.addAccount(mobile, "abc123", name, card + "10X98765432".charAt(sum % 11));
        logIn(mobile, "abc123");
        return mobile;
    }

    static String id(String mobile) {
        return MlsServer.account(mobile).get("ID");
    }

    static HomeActivity openMine() {
        // Opens the tab from the menu, then waits until the panel has a view with a non-empty
        // name, meaning the user's data has loaded. panel is looked up again on every poll because
        // the fragment may not exist yet.
        HomeActivity home = start(HomeActivity.class, null);
        click(home.findViewById(R.id.menu_user), R.id.lin_menu);
        waitFor("the Mine panel", () -> panel(home) != null && panel(home).getView() != null
                && text(panel(home).getView(), R.id.txt_name).length() > 0);
        return home;
    }

    static MineFragment mine(HomeActivity home) {
        // The Mine tab sits at frag_home and its panel is a child fragment at frag_user, so both
        // casts assume the Mine tab is the one shown.
        return (MineFragment) home.getSupportFragmentManager().findFragmentById(R.id.frag_home);
    }

    static MineInfoFragment panel(HomeActivity home) {
        return (MineInfoFragment) mine(home).getChildFragmentManager().findFragmentById(R.id.frag_user);
    }

    /** Taps a row of the panel and opens the screen it started. */
    static <T extends Activity> T row(HomeActivity home, int id, Class<T> screen) {
        // The tap goes to the row's rel_body child; next then returns the screen of the given
        // class that home started.
        click(panel(home).getView().findViewById(id), R.id.rel_body);
        return next(home, screen);
    }

    static View tapItem(Activity a, int id) {
        click(a.findViewById(id), R.id.rel_body);
        return a.getWindow().getDecorView();
    }

    static String value(Activity a, int id) {
        return ((UserInfoItemView) a.findViewById(id)).getValue();
    }

    static View dialog(FragmentActivity a, String tag) {
        // findFragmentByTag gives null for an unknown tag, and getView then throws.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Hands the result of a closing screen to the one that started it. */
    static void finished(Activity from, Activity screen) {
        // Waits until the screen is finishing, then passes its result code and intent to from
        // through receiveResult, matched by the intent that started it. idleFor(0) runs the work
        // that the result posts.
        waitFor("the screen to close", screen::isFinishing);
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idleFor(0);
    }

    static void waitToast(String text) {
        waitFor(text, () -> text.equals(toast()));
    }

    /** Signs the user up as the sign-up screens send it (10055). */
    static void signUp(String mobile, String event, String project) {
        String form = String.format("{\"msgId\":10055,\"compId\":\"%s\",\"compType\":\"%s\",\"name\":\"%s\",\"cardType\":1,\"cardNum\":\"%s\"}",
                event, project, MlsServer.account(mobile).get("REALNAME"), MlsServer.account(mobile).get("IDENTIFICATIONNO"));
        // An array because the callback may capture only effectively final locals. It turns true
        // only on a reply containing applyCode, so waitFor ends only once the sign-up succeeded.
        boolean[] done = {false};
        new HttpHomeApi(AppContext.getInstance()).signUpEvent(form, new SimpleLoadDatahandler() {
            @Override
            public void onSuccess(String content) {
                done[0] = content.contains("applyCode");
            }
        });
        waitFor("the sign-up", () -> done[0]);
    }

    /** The screen's list once it holds {@code min} rows or more. */
    static ListView list(Activity a, int min) {
        ListView l = (ListView) a.findViewById(R.id.plv_event);
        // Lets delayed work run before polling; rows counts data rows only.
        idleFor(300);
        waitFor("the list", () -> rows(l) >= min);
        return l;
    }

    static int rows(ListView l) {
        // The adapter's count includes header and footer views. For example, one header and 10
        // items report 11, and rows gives 10.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static View rowView(ListView l, int i) {
        // i counts data rows, so adding the header count gives the adapter position; tapRow passes
        // that position with i as the item id.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    static void tapRow(ListView l, int i) {
        l.performItemClick(rowView(l, i), i + l.getHeaderViewsCount(), i);
    }
}
