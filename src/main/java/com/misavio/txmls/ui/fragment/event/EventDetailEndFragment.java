/*
 * Shows finish-statistics pie charts for an event in a ViewPager. loadEventA splits the PROJECT
 * string on "/". For each full or half course it recognizes, it queues three pie fragments (age,
 * grade and sex) and one caption with the total number of finishers. PieAdapter pages through
 * those fragments, the indicator follows the current page, and the page listener picks the caption
 * for the course that page belongs to. When no course is recognized, an empty-state text replaces
 * the pager and the indicator. initData does nothing, so updateUI must be called after initView
 * has bound the views.
 */
package com.misavio.txmls.ui.fragment.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventDetailEntity;
import com.misavio.txmls.ui.fragment.event.pie.EventAgeFrame;
import com.misavio.txmls.ui.fragment.event.pie.EventGradeFrame;
import com.misavio.txmls.ui.fragment.event.pie.EventHalfAgeFrame;
import com.misavio.txmls.ui.fragment.event.pie.EventHalfGradeFrame;
import com.misavio.txmls.ui.fragment.event.pie.EventHalfSexFrame;
import com.misavio.txmls.ui.fragment.event.pie.EventPieBaseFragment;
import com.misavio.txmls.ui.fragment.event.pie.EventSexFrame;
import com.misavio.txmls.ui.view.EventDetailItemView;
import com.neusoft.app.ui.view.IndicatorView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class EventDetailEndFragment extends EventDetailBaseFragment {

    RatingBar ratingFen;
    TextView txtTotal;
    LinearLayout linTop;

    IndicatorView vDot;
    ViewPager vPager;

    /**
     * Pie pages in display order; loadEventA appends to this list and to totalTip and never clears
     * either one.
     */
    List<EventPieBaseFragment> listFrag = new ArrayList<EventPieBaseFragment>();
    /**
     * One caption per recognized course, in the same order as that course's three pages in
     * listFrag.
     */
    List<String> totalTip = new ArrayList<String>();

    @Override
    protected void prepareCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.frag_event_detail_end);
    }

    @Override
    protected void initView() {
        vPager = (ViewPager) findViewById(R.id.viewpager);
        ratingFen = (RatingBar) findViewById(R.id.rating);
        vDot = (IndicatorView) findViewById(R.id.v_dot);
        txtTotal = getTextView(R.id.txt_person);
        linTop = (LinearLayout) findViewById(R.id.lin_top);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Rows with empty detail are skipped; the other rows go into the top container bound in
     * initView.
     */
    public void addItemView(String key, String detail) {
        if (!TextUtils.isEmpty(detail)) {
            EventDetailItemView vEvent = new EventDetailItemView(getActivity());
            vEvent.setKeyValue(key, detail);
            linTop.addView(vEvent);
        }
    }

    @Override
    public void updateUI(EventDetailEntity result) {

        loadEventA(result);
    }

    public void loadEventA(EventDetailEntity result) {

        // A value of "--" means there is no course data. For example, "全程/半程" queues six pages and
        // two captions, with the full course first; segments that are not recognized add nothing.
        if (!"--".equals(result.getPROJECT())) {
            String[] xmu = result.getPROJECT().split("/");
            for (int i = 0; i < xmu.length; i++) {
                if ("全程".equals(xmu[i])) {
                    // Each pie fragment receives eventId, which this class does not set itself.
                    listFrag.add(EventAgeFrame.newInstance(eventId));
                    listFrag.add(EventGradeFrame.newInstance(eventId));
                    listFrag.add(EventSexFrame.newInstance(eventId));

                    totalTip.add(String.format("全程完赛人数共计%s人", result.getCOUNT2()));
                } else if ("半程".equals(xmu[i])) {
                    listFrag.add(EventHalfAgeFrame.newInstance(eventId));
                    listFrag.add(EventHalfGradeFrame.newInstance(eventId));
                    listFrag.add(EventHalfSexFrame.newInstance(eventId));

                    totalTip.add(String.format("半程完赛人数共计%s人", result.getCOUNT1()));
                }
            }
        }

        if (listFrag.size() == 0) {
            getTextView(R.id.txt_null).setVisibility(View.VISIBLE);
            vPager.setVisibility(View.GONE);
            vDot.setVisibility(View.GONE);
        } else {
            // The child fragment manager is used because the pie pages are nested inside this
            // fragment.
            vPager.setAdapter(new PieAdapter(getChildFragmentManager()));
            vDot.updateTotal(listFrag.size());
            // The first caption is shown here because onPageSelected does not fire for the initial
            // page.
            if (totalTip.size() > 0) {
                txtTotal.setText(totalTip.get(0));
            }

            vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    vDot.setCurr(i);

                    // three pie pages per course
                    int pos = i / 3;
                    // Clamps the index to the last caption when the page index would run past the
                    // captions.
                    if (pos > totalTip.size() - 1) {
                        pos = totalTip.size() - 1;
                    }
                    txtTotal.setText(totalTip.get(pos));
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    /**
     * Serves the fragments already built in listFrag instead of creating one per position; no page
     * titles are supplied.
     */
    public class PieAdapter extends FragmentPagerAdapter {

        public PieAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return listFrag.get(i);
        }

        @Override
        public int getCount() {
            return listFrag.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return null;
        }
    }
}
