/*
 * Drives WnRecyclerView and BaseWnAdapter together in a real Activity: a header and a first page
 * of ten 100-px rows, a scroll to the end that asks once for more, the second page handed back
 * through loadMoreComplete, and a tap that must report the data index rather than the adapter
 * position. The fields loads, tappedIndex and tappedItem are written by the listeners and read by
 * the assertions.
 */
package com.neusoft.app.ui.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Paging as the news and grade lists use it: a header, a first page, a page loaded at the end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WnRecyclerViewTest {

    private int loads;
    private int tappedIndex = -1;
    private String tappedItem;

    /**
     * Gives item<from> to item<from+9>, so page(10) continues page(0).
     */
    private static List<String> page(int from) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i < from + 10; i++) {
            list.add("item" + i);
        }
        return list;
    }

    private static void idle() {
        // Advancing the paused main looper by 100 ms runs layout passes and any delayed posts the
        // list makes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void appendsThePageLoadedAtTheEndAndReportsDataIndexes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WnRecyclerView list = new WnRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setLoadMoreEnabled(true);
        list.addOnLoadingMoreListener(() -> loads++);
        final BaseWnAdapter adapter = new BaseWnAdapter(activity) {
            @Override
            protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new BaseViewHolder<String>(view) {
                    @Override
                    public void setData(String data) {
                        ((TextView) itemView).setText(data);
                    }
                };
            }
        };
        adapter.addHeaderView(new View(activity));
        adapter.addOnItemClickListener((holder, pos) -> {
            tappedIndex = pos;
            tappedItem = adapter.getItem(pos);
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.resetData(page(0));
        idle();
        assertEquals(0, loads);

        list.scrollBy(0, 5000);
        idle();
        assertEquals(1, loads);
        // A second scroll while the first load is still pending must not ask again.
        list.scrollBy(0, 5000);
        idle();
        assertEquals(1, loads);

        list.loadMoreComplete(page(10));
        idle();
        assertEquals(20, adapter.getData().size());
        // 21 is the 20 data rows plus the header; no loading row is counted once the page has been
        // delivered.
        assertEquals(21, adapter.getItemCount());

        list.scrollToPosition(13);
        idle();
        list.findViewHolderForAdapterPosition(13).itemView.performClick();
        // Adapter position 13 minus the one header gives data index 12, so getItem(12) is item12.
        assertEquals(12, tappedIndex);
        assertEquals("item12", tappedItem);

        // Null resets to an empty list, not to null.
        adapter.resetData(null);
        assertTrue(adapter.getData().isEmpty());
    }
}
