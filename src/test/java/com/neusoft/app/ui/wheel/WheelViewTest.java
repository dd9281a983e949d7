/*
 * Covers two sides of WheelView: clamping of setCurrentItem when an index or a new adapter is out
 * of range, and a slow drag that must settle on the nearest item and report start and finish
 * through OnWheelScrollListener. The events string collects the listener calls in order, so one
 * comparison checks both their order and the item each saw.
 */
package com.neusoft.app.ui.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.neusoft.app.ui.wheel.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The date wheels: out-of-range dates and a drag by the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {

    private String events = "";

    @Test
    public void currentItemAfterSettingAndDragging() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity, null);
        wheel.setViewAdapter(new NumericWheelAdapter(activity, 1949, 2020));
        // 1949 to 2020 is 72 items, indexes 0 to 71, so index 82 is clamped to 71.
        wheel.setCurrentItem(2031 - 1949);
        assertEquals(71, wheel.getCurrentItem());
        wheel.setViewAdapter(new NumericWheelAdapter(activity, 1, 28));
        // A 28-item adapter pulls the kept index 71 down to its last one, 27.
        assertEquals(27, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(0, wheel.getCurrentItem());

        wheel.setViewAdapter(new NumericWheelAdapter(activity, 1949, 2020));
        wheel.setCurrentItem(41);
        wheel.setOnScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events += "started " + w.getCurrentItem() + ";";
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events += "finished " + w.getCurrentItem() + ";";
            }
        });
        activity.setContentView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        // The test takes the wheel to show five rows at once, so a row is one fifth of the height.
        int itemHeight = wheel.getHeight() / 5;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;

        // Up by two and two thirds items, slowly enough not to fling.
        float distance = itemHeight * 8 / 3f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 100 ms apart spread the drag over two seconds, too slow for a fling; with
        // 60-px rows, say, the finger rises 160 px in 8-px steps.
        for (int i = 1; i <= 20; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, MotionEvent.ACTION_MOVE, x, y - distance * i / 20, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2600, MotionEvent.ACTION_UP, x, y - distance, 0));
        // The snap back runs on animation time, which follows the real clock.
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains("finished") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        }

        // 2.67 rows rounds to 3, and moving the content up advances the index, so 41 becomes 44.
        assertEquals(44, wheel.getCurrentItem());
        assertEquals("started 41;finished 44;", events);
    }
}
