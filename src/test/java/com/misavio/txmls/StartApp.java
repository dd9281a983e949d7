/*
 * Runs as a single Robolectric test. It drives the app from its splash into HomeActivity and waits
 * until the news banner's pager and the first list hold data. It then idles about two more
 * seconds, prints every visible text of the window and renders the window to a PNG under target.
 * find and collectTexts both walk the view tree depth first, and a view that is not VISIBLE hides
 * its whole subtree from them. pagerCount and listCount build on find to form the readiness
 * condition.
 */
package com.misavio.txmls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.activity.home.LauncherActivity;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start (`mvn -Pstart test`), not a test of the suite: it starts the
 * replacement server, launches the app as the launcher would, lets the splash pass and leaves the
 * home screen on its news tab, then prints the texts the screen shows and writes
 * target/start-screen.png.
 */
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        LauncherActivity splash = start(LauncherActivity.class, null);
        idleFor(3000);
        final HomeActivity home = next(splash, HomeActivity.class);
        final View screen = home.getWindow().getDecorView();
        // Both counts stay 0 while the view or its adapter is missing, so the wait holds until the
        // banner has pages and the list has laid-out rows.
        waitFor("the banner and the first news page", () ->
                pagerCount(find(screen, BGABanner.class)) > 0 && listCount(screen) > 0);
        // Idles the looper and sleeps in 50 ms steps for about 2 s of wall-clock time, so work on
        // other threads has real time to post its results before the screen is read.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            idleFor(0);
            Thread.sleep(50);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("== " + home.getClass().getSimpleName() + " shows:");
        for (String t : texts) {
            System.out.println(t);
        }
        // The bitmap takes the decor view's laid-out size, fixed by the w360dp-h640dp-mdpi
        // qualifier at 360 by 640 pixels; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream fails before any PNG is
        // written.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/start-screen.png");
    }

    private static int pagerCount(View banner) {
        ViewPager pager = find(banner, ViewPager.class);
        // Returns the adapter's page count, or 0 when there is no visible pager or no adapter yet.
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static int listCount(View root) {
        RecyclerView list = find(root, RecyclerView.class);
        // Counts laid-out child views, not adapter items, so it stays 0 until the list has
        // actually bound rows on screen.
        return list == null || list.getAdapter() == null ? 0 : list.getChildCount();
    }

    /**
     * Returns the first match in depth-first order, so among several matches the one earliest in
     * the tree wins. A null, invisible or gone view ends the search down that branch.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; texts are added in tree order, a parent's own text before its
        // children's.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
