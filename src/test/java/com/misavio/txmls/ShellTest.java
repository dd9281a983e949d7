/*
 * Drives the app's shell under Robolectric. One test goes from the splash screen into HomeActivity
 * and clicks each bottom tab, checking which fragment fills the frag_home container. It then
 * checks the exit by double back. The other test feeds a denied storage result into HomeActivity
 * and reads the dialog that explains the need. Both use the two private helpers: tab clicks a menu
 * item and shown reads the container back.
 */
package com.misavio.txmls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.activity.home.LauncherActivity;
import com.misavio.txmls.ui.base.PermissionCode;
import com.misavio.txmls.ui.fragment.grade.GradeFragment;
import com.misavio.txmls.ui.fragment.home.EventFragment;
import com.misavio.txmls.ui.fragment.news.NewsHomeFragment;
import com.misavio.txmls.ui.fragment.user.MineFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J1: start the app, switch tabs, leave with a double back; the storage permission. */
public class ShellTest extends AppTestCase {

    /**
     * Returns null while nothing has been placed in frag_home, so an instanceof check on it then
     * simply fails.
     */
    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frag_home);
    }

    /**
     * The click goes to the lin_menu view under the tab's own view, so each tab must contain a
     * view with that id.
     */
    private static void tab(HomeActivity home, int menu) {
        click(home.findViewById(menu), R.id.lin_menu);
    }

    @Test
    public void splashOpensHomeWhoseTabsShowTheirFragments() {
        LauncherActivity splash = start(LauncherActivity.class, null);
        // Lets 3000 ms of idle time pass so the splash can hand over before its finishing state is
        // checked.
        idleFor(3000);
        assertTrue(splash.isFinishing());
        HomeActivity home = next(splash, HomeActivity.class);
        assertTrue(shown(home) instanceof NewsHomeFragment);
        // HomeActivity asks for the storage permission as it starts; only the first permission of
        // the last request is compared.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        tab(home, R.id.menu_event);
        assertTrue(shown(home) instanceof EventFragment);
        tab(home, R.id.menu_grade);
        assertTrue(shown(home) instanceof GradeFragment);
        tab(home, R.id.menu_user);
        assertTrue(shown(home) instanceof MineFragment);
        tab(home, R.id.menu_news);
        assertTrue(shown(home) instanceof NewsHomeFragment);

        // The first back only shows the warning toast. A back after 2100 ms counts as a first back
        // again and only warns. Only the third back, sent at once after it, finishes the activity.
        home.onBackPressed();
        assertEquals("再按一次退出应用", toast());
        assertFalse(home.isFinishing());
        idleFor(2100);
        home.onBackPressed();
        assertFalse("a back after 2 s only warns again", home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void refusingStorageExplainsWhyItIsNeeded() {
        HomeActivity home = start(HomeActivity.class, null);
        // Calls the result callback directly, with the REQUEST_FILE ordinal as the request code,
        // so no real permission prompt is needed to reach the refusal branch.
        home.onRequestPermissionsResult(PermissionCode.REQUEST_FILE.ordinal(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String msg = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Only the start of the message is compared, so the rest of its wording can change without
        // breaking the test.
        assertTrue(msg, msg.startsWith("中国马拉松app需要赋予访问存储的权限"));
    }
}
