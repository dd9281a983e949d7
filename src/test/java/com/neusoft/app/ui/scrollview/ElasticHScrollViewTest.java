/*
 * Checks the first step of the elastic drag: with content twice as wide as the view and nothing
 * scrolled yet, a rightward drag must report half its distance to moveOffset. The subclass records
 * each offset instead of moving anything, so the list holds exactly what the view computed.
 */
package com.neusoft.app.ui.scrollview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The elastic horizontal scroll view: a drag at its left edge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ElasticHScrollViewTest {

    @Test
    public void aDragRightAtTheLeftEdgeMovesByHalfOfIt() {
        final Context context = RuntimeEnvironment.getApplication();
        final List<Integer> offsets = new ArrayList<>();
        ElasticHScrollView view = new ElasticHScrollView(context) {
            {
                // Called as inflation from XML would, once the 400-px child is in place.
                addView(new View(context), 400, 50);
                onFinishInflate();
            }

            @Override
            public void moveOffset(int offset) {
                offsets.add(offset);
            }
        };
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 50);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 10, 0));
        // The finger went from x 10 to x 50, 40 px, so a single offset of 20.
        assertEquals(List.of(20), offsets);
    }
}
