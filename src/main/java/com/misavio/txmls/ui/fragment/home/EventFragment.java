/*
 * Hosts the event tab. Three tabs (all, applying, ended) each swap their own EventListFragment
 * into frg_layout. The pick button toggles a filter panel (EventPickFragment) in frg_pick, and the
 * search bar opens EventSearchActivity. Tab fragments are made when a tab is first selected and
 * reused after that, and type records which one is showing. The filter panel's onSearch and
 * onReset send the criteria to the list for the current type and reload it through initData(null).
 */
package com.misavio.txmls.ui.fragment.home;

import android.os.Bundle;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.ui.activity.home.event.EventSearchActivity;
import com.misavio.txmls.ui.fragment.BaseFragment;
import com.misavio.txmls.ui.fragment.event.EventListFragment;
import com.misavio.txmls.ui.fragment.event.EventPickFragment;
import com.misavio.txmls.ui.view.HomeTabView;

public class EventFragment extends BaseFragment implements HomeTabView.OnTabClickLisenter, EventPickFragment.OnPickSearchListener {

    private HomeTabView txtAll;
    private HomeTabView txtIng;
    private HomeTabView txtEnd;

    @Override
    protected void prepareCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.frag_event);
    }

    @Override
    protected void initView() {
        txtAll = (HomeTabView) findViewById(R.id.txt_all);
        txtEnd = (HomeTabView) findViewById(R.id.txt_end);
        txtIng = (HomeTabView) findViewById(R.id.txt_applying);
        // All three tabs share onTabClick, which tells them apart by view id.
        txtAll.setOnTabClickLisenter(this);
        txtEnd.setOnTabClickLisenter(this);
        txtIng.setOnTabClickLisenter(this);

        findViewById(R.id.lin_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 赛事搜索
                startActivity(getActivity(), EventSearchActivity.class);
            }
        });

        findViewById(R.id.txt_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 赛事筛选
                View pick = findViewById(R.id.frg_pick);
                // Each click shows or hides the panel; onSearch also hides it.
                pick.setVisibility(pick.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        txtAll.setName("全部赛事");
        txtEnd.setName("已结束");
        txtIng.setName("正在报名");
        // Starts on the all tab, and type is set to 1 to match so filter callbacks reach fragAll.
        txtAll.setSelected(true);
        if (fragAll == null) {
            fragAll = EventListFragment.newInstance(1);
        }
        instantiateFrament(R.id.frg_layout, fragAll);
        type = 1;
        // The panel and its listener are made once; running initData again reuses them.
        if (fragPick == null) {
            fragPick = new EventPickFragment();
            fragPick.setOnPickSearchListener(this);
        }
        instantiateFrament(R.id.frg_pick, fragPick);
    }

    /**
     * Each stays null until its tab is first selected; fragAll is made in initData.
     */
    private EventListFragment fragAll, fragEnd, fragIng;

    private EventPickFragment fragPick;

    /**
     * All three are cleared before one is selected, so only one tab is highlighted.
     */
    public void resetStatus() {
        txtAll.setSelected(false);
        txtEnd.setSelected(false);
        txtIng.setSelected(false);
    }

    /**
     * 1表示全部赛事，2表示报名中，3表示已结束
     */
    private int type = 1;

    @Override
    public void onTabClick(HomeTabView v) {
        switch (v.getId()) {
        case R.id.txt_all:
            // Clicking the tab that is already selected does nothing, so its fragment is not put
            // in again.
            if (!txtAll.isSelected()) {
                resetStatus();
                txtAll.setSelected(true);
                if (fragAll == null) {
                    fragAll = EventListFragment.newInstance(1);
                }
                instantiateFrament(R.id.frg_layout, fragAll);
                type = 1;
            }
            break;
        case R.id.txt_end:
            if (!txtEnd.isSelected()) {
                resetStatus();
                txtEnd.setSelected(true);
                if (fragEnd == null) {
                    // The argument matches type: 3 for ended and 2 for applying, as the type
                    // comment says.
                    fragEnd = EventListFragment.newInstance(3);
                }
                instantiateFrament(R.id.frg_layout, fragEnd);
                type = 3;
            }
            break;
        case R.id.txt_applying:
            if (!txtIng.isSelected()) {
                resetStatus();
                txtIng.setSelected(true);
                if (fragIng == null) {
                    fragIng = EventListFragment.newInstance(2);
                }
                instantiateFrament(R.id.frg_layout, fragIng);
                type = 2;
            }
            break;

        default:
            break;
        }
    }

    public void pickSearch(String startTime, String project, String level) {
        // type is set only right after its fragment exists, so the case it picks has a non-null
        // fragment.
        switch (type) {
        case 1:
            fragAll.seachPick(startTime, project, level);
            // The criteria are passed first, then initData(null) is called directly on the list
            // fragment.
            fragAll.initData(null);
            break;
        case 2:
            fragIng.seachPick(startTime, project, level);
            fragIng.initData(null);
            break;
        case 3:
            fragEnd.seachPick(startTime, project, level);
            fragEnd.initData(null);
            break;
        }
    }

    @Override
    public void onSearch(String startTime, String project, String level) {
        // The panel is hidden before the filter runs.
        findViewById(R.id.frg_pick).setVisibility(View.GONE);
        pickSearch(startTime, project, level);
    }

    @Override
    public void onReset() {
        // Maps type to a fragment: 1 is all, 2 is applying, and anything else is ended.
        EventListFragment frag = type == 1 ? fragAll : type == 2 ? fragIng : fragEnd;
        frag.resetPick();
        frag.initData(null);
    }
}
