/*
 * Drives the home screen's event section under Robolectric through its three list tabs, the filter
 * panel and the search screen, and checks the shown rows against the same seed JSON the stub
 * server serves. events() switches the bottom menu to the event fragment; list() then digs out the
 * shown tab's inner ListView and waits until it has rows and sits at the top. rows() and ids()
 * turn the adapter's contents into sorted ID sets, and seed() computes the expected set from the
 * seed file. Each tab switch puts a different ListView in the frame, so list() is called again
 * after every switch.
 */
package com.misavio.txmls.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.misavio.txmls.AppTestCase;
import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventEntity.EventItem;
import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.activity.home.event.EventDetailActivity;
import com.misavio.txmls.ui.activity.home.event.EventSearchActivity;
import com.misavio.txmls.ui.fragment.home.EventFragment;
import com.neusoft.app.ui.recycler.BaseViewHolder;
import com.neusoft.app.ui.recycler.BaseWnAdapter;
import com.neusoft.app.ui.wheel.WheelView;

import org.junit.Test;

import java.io.FileReader;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** J11 the three event lists, the filter panel over them, J12 the search. */
public class EventListTest extends AppTestCase {

    /**
     * Clicks the lin_menu child of the event menu item and returns the root view of the fragment
     * now in frag_home, where callers find the tab buttons, the filter panel and the back-to-top
     * button.
     */
    private static View events(HomeActivity home) {
        click(home.findViewById(R.id.menu_event), R.id.lin_menu);
        return home.getSupportFragmentManager().findFragmentById(R.id.frag_home).getView();
    }

    /** The shown tab's list, once its refresh has answered and the header has closed. */
    private static ListView list(HomeActivity home) {
        // The cast assumes events() has already put an EventFragment in frag_home.
        EventFragment f = (EventFragment) home.getSupportFragmentManager().findFragmentById(R.id.frag_home);
        ListView list = (ListView) f.getChildFragmentManager().findFragmentById(R.id.frg_layout).getView().findViewById(R.id.plv_event);
        // A first idle lets the tab's refresh start before polling begins.
        idleFor(250);
        waitFor("the list", () -> {
            idleFor(50);
            // getTop() of 0 means the list is no longer pushed down by the refresh header; the
            // extra idle per poll keeps the looper running between checks.
            return rows(list).size() > 0 && list.getTop() == 0;
        });
        return list;
    }

    private static List<EventItem> rows(ListView list) {
        List<EventItem> l = new ArrayList<>();
        // The adapter's count includes the load-more footer, which is not an EventItem, so footers
        // are subtracted: 10 events plus one footer gives a count of 11 and reads positions 0 to
        // 9.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            l.add((EventItem) list.getAdapter().getItem(i));
        }
        return l;
    }

    /** The seed events (dated as the server dates them) in the months [from, to] with the project. */
    private static TreeSet<String> seed(YearMonth from, YearMonth to, String project) throws Exception {
        TreeSet<String> ids = new TreeSet<>();
        // The file is read relative to the working directory; each event's "day" is an offset from
        // today, so its month is recomputed at run time the same way the server dates it.
        for (JsonElement e : JsonParser.parseReader(new FileReader("stubs/server/data/events.json")).getAsJsonObject().getAsJsonArray("events")) {
            JsonObject o = e.getAsJsonObject();
            YearMonth at = YearMonth.from(LocalDate.now().plusDays(o.get("day").getAsInt()));
            // Both month bounds are inclusive. The project test is a substring match on the raw
            // JSON of the array: "" matches every event, and a quoted "\"2\"" matches the element
            // "2" but not "12".
            if (!at.isBefore(from) && !at.isAfter(to) && o.get("projects").toString().contains(project)) {
                ids.add(o.get("ID").getAsString());
            }
        }
        return ids;
    }

    /**
     * A TreeSet sorts and de-duplicates, so comparisons ignore row order; a duplicated row would
     * collapse into one ID.
     */
    private static TreeSet<String> ids(List<EventItem> rows) {
        TreeSet<String> ids = new TreeSet<>();
        for (EventItem e : rows) {
            ids.add(e.getID());
        }
        return ids;
    }

    @Test
    public void tabsListTheServersEventsPageByPage() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        View root = events(home);
        ListView all = list(home);
        assertEquals(10, rows(all).size());
        // Full pages hold 10 rows, so scrolling to the last row requests the next page until a
        // size that is not a multiple of 10 appears, e.g. 10, 20, then 27 ends the loop.
        while (rows(all).size() % 10 == 0) {
            int n = rows(all).size();
            all.setSelection(n - 1);
            waitFor("page " + (n / 10 + 1), () -> rows(all).size() > n);
        }
        // Scrolling to the end once more and idling gives load-more a chance to fire again;
        // comparing against the whole seed (a month range covering every event, no project filter)
        // shows that no rows are missing or extra.
        all.setSelection(rows(all).size() - 1);
        idleFor(500);
        assertEquals("a short page ends load-more", seed(YearMonth.of(2000, 1), YearMonth.of(2100, 1), ""), ids(rows(all)));
        all.setSelection(0);
        idleFor(100);
        // Scrolling 25 rows down is far enough for the back-to-top button to appear; clicking it
        // must hide it and return to position 0.
        all.smoothScrollToPosition(25);
        waitFor("the back-to-top button", () -> root.findViewById(R.id.img_reback).getVisibility() == View.VISIBLE);
        click(root, R.id.img_reback);
        idleFor(100);
        assertEquals(View.GONE, root.findViewById(R.id.img_reback).getVisibility());
        assertEquals(0, all.getFirstVisiblePosition());

        // The tab buttons are clicked through their txt_name child.
        click(root.findViewById(R.id.txt_end), R.id.txt_name);
        ListView ended = list(home);
        // The event name is the assertion message, so a failing row names itself.
        for (EventItem e : rows(ended)) {
            assertEquals(e.getNAME(), "1", e.getEnd());
        }
        // Rows of the ended tab draw their week label in the grey color_666666.
        assertEquals(home.getResources().getColor(R.color.color_666666), ((TextView) ended.getChildAt(0).findViewById(R.id.week_w)).getCurrentTextColor());

        click(root.findViewById(R.id.txt_applying), R.id.txt_name);
        ListView open = list(home);
        EventItem first = rows(open).get(0);
        // Rows of the applying tab carry FALG 3 and show the registration status view.
        assertEquals(3, first.getFALG());
        assertEquals(View.VISIBLE, open.getChildAt(0).findViewById(R.id.txt_bm_status).getVisibility());
        open.performItemClick(open.getChildAt(0), 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // All five extras are joined into one string so a single assertion shows them together:
        // type 2 and flag 3 for this tab, then the row's ID, week and saiId.
        assertEquals("2 3 " + first.getID() + first.getWeek() + first.getSaiId(), detail.getIntExtra("type", 0) + " " + detail.getIntExtra("flag", 0)
                + " " + detail.getStringExtra("event_id") + detail.getStringExtra("week_name") + detail.getStringExtra("saiId"));
    }

    @Test
    public void filterPanelFiltersTheShownTabAndResetDropsTheFilter() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        // The ended tab is picked, then the section is left for news and re-entered before
        // filtering, so the panel acts on the section as it is shown after coming back.
        click(events(home).findViewById(R.id.txt_end), R.id.txt_name);
        click(home.findViewById(R.id.menu_news), R.id.lin_menu);
        View root = events(home);
        list(home);
        View pick = root.findViewById(R.id.frg_pick);
        assertEquals(View.GONE, pick.getVisibility());
        click(root, R.id.txt_pick);
        assertEquals(View.VISIBLE, pick.getVisibility());
        // The second option of the first month row is expected to be labelled with the month three
        // months ahead, checked by its "MM-" text.
        TextView quarter = (TextView) ((ViewGroup) pick.findViewById(R.id.lin_month_1)).getChildAt(1);
        YearMonth from = YearMonth.now().plusMonths(3);
        assertTrue(quarter.getText().toString(), quarter.getText().toString().contains(String.format("%02d-", from.getMonthValue())));
        quarter.performClick();
        ((ViewGroup) pick.findViewById(R.id.lin_distance)).getChildAt(1).performClick();
        click(pick, R.id.btn_sure);
        assertEquals(View.GONE, pick.getVisibility());
        // Expected rows are the three months starting at that label with project "2", matching the
        // distance option picked above; the non-empty check keeps the comparison from passing
        // vacuously.
        TreeSet<String> expected = seed(from, from.plusMonths(2), "\"2\"");
        assertFalse(expected.isEmpty());
        assertEquals("the events of the labelled quarter with a full marathon", expected, ids(rows(list(home))));

        click(root, R.id.txt_pick);
        // Reset must clear the month selection and reload the first page of 10 rows, at least one
        // of which lies outside the filtered set.
        click(pick, R.id.btn_reset);
        assertFalse(quarter.isSelected());
        List<EventItem> reset = rows(list(home));
        assertEquals(10, reset.size());
        assertFalse(expected.containsAll(ids(reset)));
    }

    /**
     * Opens the date dialog from the given field and turns its wheels by index: the year wheel
     * counts from 1949, month and day are zero-based, so year Y, April, the 1st give indices
     * Y-1949, 3 and 0.
     */
    private static void pickDate(EventSearchActivity search, int field, LocalDate date) {
        click(search.getWindow().getDecorView(), field);
        View v = ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("PickYearDateDialog")).getView();
        ((WheelView) v.findViewById(R.id.v_year)).setCurrentItem(date.getYear() - 1949);
        ((WheelView) v.findViewById(R.id.v_month)).setCurrentItem(date.getMonthValue() - 1);
        ((WheelView) v.findViewById(R.id.v_day)).setCurrentItem(date.getDayOfMonth() - 1);
        click(v, R.id.btn_sure);
    }

    @Test
    public void searchByKeywordDatesDistanceAndLevelOpensTheDetail() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        // next() yields the EventSearchActivity that the search bar started from the home screen.
        click(events(home), R.id.lin_search);
        EventSearchActivity search = next(home, EventSearchActivity.class);
        View s = search.getWindow().getDecorView();
        YearMonth from = YearMonth.now().plusMonths(3);
        RecyclerView list = (RecyclerView) s.findViewById(R.id.wn_list);
        BaseWnAdapter adapter = (BaseWnAdapter) list.getAdapter();
        pickDate(search, R.id.txt_start, from.atDay(1));
        click(s, R.id.txt_search);
        waitFor("the results from the start date on", () -> adapter.getData() != null && !adapter.getData().isEmpty());
        for (EventItem e : (List<EventItem>) adapter.getData()) {
            // protocol_date is an eight-digit yyyyMMdd string; the ISO start date with dashes
            // removed has the same form, and equal-length digit strings compare in numeric order.
            assertTrue(e.getProtocol_date(), e.getProtocol_date().compareTo(from.atDay(1).toString().replace("-", "")) >= 0);
        }

        // A start two months after the end must be refused with this toast before any search runs.
        pickDate(search, R.id.txt_start, from.plusMonths(2).atDay(1));
        pickDate(search, R.id.txt_end, from.atDay(1));
        click(s, R.id.txt_search);
        assertEquals("结束时间不能在开始时间之前", toast());

        pickDate(search, R.id.txt_start, from.atDay(1));
        pickDate(search, R.id.txt_end, from.plusMonths(2).atEndOfMonth());
        type(s, R.id.edit_search, "马拉松");
        ((ViewGroup) s.findViewById(R.id.lin_pro)).getChildAt(2).performClick();
        click(s, R.id.txt_type_1);
        click(s, R.id.txt_search);
        waitFor("the results", () -> adapter.getData() != null && !adapter.getData().isEmpty());
        List<EventItem> found = adapter.getData();
        for (EventItem e : found) {
            assertTrue(e.getNAME(), e.getNAME().contains("马拉松") && "a1".equals(e.getCAA_TYPE()));
        }
        // The found IDs must fall inside the seed events of those three months with project "2".
        assertTrue(ids(found).toString(), seed(from, from.plusMonths(2), "\"2\"").containsAll(ids(found)));

        idleFor(100);
        // The idle lets the RecyclerView lay out its rows so the holder at position 0 exists.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("type", 0));
        assertEquals(found.get(0).getID(), detail.getStringExtra("event_id"));

        // An item with only an ID is bound straight into the first holder to check the row and its
        // click without a date or type.
        EventItem undated = new Gson().fromJson("{\"ID\":\"1031\"}", EventItem.class);
        found.set(0, undated);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ((BaseViewHolder) row).setData(undated);
        assertEquals(0, visibleFlags(row.itemView));
        row.itemView.performClick();
        assertEquals("an event without a date opens as a coming one", 1, shadowOf(search).getNextStartedActivity().getIntExtra("type", 0));
    }

    /**
     * Counts the visible children of the row's gv flag container, e.g. two of four shown gives 2.
     */
    private static int visibleFlags(View row) {
        ViewGroup flags = row.findViewById(R.id.gv);
        int n = 0;
        for (int i = 0; i < flags.getChildCount(); i++) {
            n += flags.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aReusedEventRowShowsOnlyItsOwnFlags() {
        HomeActivity home = start(HomeActivity.class, null);
        events(home);
        ListView all = list(home);
        List<String> ids = new ArrayList<>();
        for (EventItem e : rows(all)) {
            ids.add(e.getID());
        }
        // Row "1013" is built from scratch (no convertView) and shows four flags; that same view
        // is then passed as convertView for row "1031", so any flag it still shows would come from
        // reuse. Both IDs are looked up on the first page.
        View row = all.getAdapter().getView(ids.indexOf("1013"), null, all);
        assertEquals(4, visibleFlags(row));
        assertEquals("the 福州 row has no flags", 0, visibleFlags(all.getAdapter().getView(ids.indexOf("1031"), row, all)));
    }
}
