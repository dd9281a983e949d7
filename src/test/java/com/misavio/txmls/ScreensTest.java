/*
 * Logs in, then opens every activity the package manager lists for the app, each with the extras
 * its callers pass, looked up by simple class name. Screens without an entry open with an empty
 * intent. After setup, the main looper is idled for about 300 ms of real time so replies from
 * other threads get run. Any throwable becomes an AssertionError naming the screen, so the first
 * screen that fails ends the test.
 */
package com.misavio.txmls;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.grade.GradeEntity;
import com.misavio.txmls.entity.request.SignUpRequest;
import com.misavio.txmls.entity.user.SignListEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** Every activity of the manifest opens with the extras its callers pass. */
public class ScreensTest extends AppTestCase {

    @Test
    public void everyScreenOpensWithItsCallersExtras() throws Exception {
        // The screens open after a login whose RESULT_OK logIn has already asserted.
        logIn("13800138000", "123456");
        Gson gson = new Gson();
        Map<String, Bundle> extras = new HashMap<>();
        // Keys are simple class names, matched against each manifest name after its last dot.
        extras.put("NewsDetailActivity", bundle("url", "newsapp/news/1.html", "newsid", "1", "title", "新闻"));
        extras.put("CommonWebActivity", bundle("type", 2));
        extras.put("EventDetailActivity", bundle("type", 1, "flag", 3, "event_id", "1014", "week_name", "周六", "saiId", "S14"));
        // Gson builds the grade item from JSON; bundle stores it with putSerializable, so the type
        // must be Serializable.
        extras.put("EventGradeDetailActivity", bundle("event_data", gson.fromJson(
                "{\"ID\":\"1001\",\"saiId\":\"S01\",\"NAME\":\"北京马拉松\",\"protocol_date\":\"20200101\",\"row\":\"1\",\"GOOD_SCORE\":\"13169\",\"FINISHED_TIME\":\"13516\"}",
                GradeEntity.GradeItem.class)));
        extras.put("CommentActivity", bundle("event_id", "1001", "aid", "A1", "type", "2", "event_name", "北京马拉松", "event_score", "8.5"));
        extras.put("SignUpEventActivity", bundle("event_id", "1014", "event_name", "赛事", "event_time", "202701010800"));
        SignUpRequest request = new SignUpRequest();
        request.setCardType(1);
        request.setCardNum("110101198501011239");
        // 150.0 boxes to Double and goes in with putDouble; the request falls through to
        // putSerializable.
        extras.put("SignUpSureActivity", bundle("data", request, "price", 150.0, "project_name", "全程", "event_name", "赛事", "event_time", "202701010800"));
        extras.put("RegisterThirdActivity", bundle("token_id", "qq_1", "mobile", "13700137000", "token_type", 3, "third_info", "{\"nickname\":\"QQ用户\"}"));
        extras.put("BindMobileActivity", bundle("token_id", "qq_1", "third_type", 3, "third_info", "{\"nickname\":\"QQ用户\"}"));
        extras.put("ChangeCardNoActivity", bundle("old_card", "110101198501011239", "old_type", 1));
        extras.put("ChangeMobileActivity", bundle("old_mobile", "13800138000"));
        extras.put("FoucsEventActivity", bundle("type", 2));
        extras.put("SignupDetailActivity", bundle("data", gson.fromJson(
                "{\"compName\":\"赛事\",\"name\":\"张三\",\"cardNum\":\"1\",\"beginDate\":\"202701010800\",\"projectName\":\"全程\",\"price\":150,\"payStatus\":0,\"applyCode\":\"A\",\"applyId\":\"1\"}",
                SignListEntity.class)));
        extras.put("SignupPayActivity", bundle("apply_code", "A"));

        ActivityInfo[] screens = AppContext.getInstance().getPackageManager()
                .getPackageInfo(AppContext.getInstance().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Fails if fewer than 30 activities are found, so a short lookup cannot pass by opening
        // too few screens.
        assertTrue(screens.length >= 30);
        for (ActivityInfo screen : screens) {
            Intent intent = new Intent().setClassName(AppContext.getInstance(), screen.name);
            // The text after the last dot is the simple name, e.g. com.misavio.txmls.ui.X gives X;
            // with no dot, -1 + 1 = 0 keeps the whole name.
            Bundle b = extras.get(screen.name.substring(screen.name.lastIndexOf('.') + 1));
            if (b != null) {
                intent.putExtras(b);
            }
            try {
                Robolectric.buildActivity(Class.forName(screen.name).asSubclass(android.app.Activity.class), intent).setup();
                // Wall-clock time, not looper time: work posted from other threads needs real time
                // to arrive, so the loop idles every 20 ms for 300 ms.
                long end = System.currentTimeMillis() + 300;
                while (System.currentTimeMillis() < end) {
                    idleFor(0);
                    Thread.sleep(20);
                }
            } catch (Throwable e) {
                throw new AssertionError(screen.name + " does not open", e);
            }
        }
    }

    /**
     * Reads the arguments as key, value pairs; an odd count runs past the end of the array, and
     * any value that is not an Integer, Double or String must be Serializable or the cast throws.
     */
    private static Bundle bundle(Object... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object v = pairs[i + 1];
            if (v instanceof Integer) {
                b.putInt(key, (Integer) v);
            } else if (v instanceof Double) {
                b.putDouble(key, (Double) v);
            } else if (v instanceof String) {
                b.putString(key, (String) v);
            } else {
                b.putSerializable(key, (java.io.Serializable) v);
            }
        }
        return b;
    }
}
