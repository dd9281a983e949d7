/*
 * Shows an EventFoucsFragment in the frg_layout container and uses one "type" value from the
 * launching intent both to pick the screen title and to tell the fragment which list to load.
 */
package com.misavio.txmls.ui.activity.user;

import android.os.Bundle;

import com.misavio.txmls.R;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.fragment.event.EventFoucsFragment;

public class FoucsEventActivity extends BaseActivity{

    @Override
    protected void preparedCreate(Bundle savedInstance)
    {
        setContentView(R.layout.activity_foucs_event);
    }

    @Override
    protected void initView()
    {
    }

    @Override
    protected void initData(Bundle savedInstance)
    {
        // A missing extra defaults to 1; type 1 gets "我的关注" (my follows), and any other value gets
        // "我的预定赛事" (my booked events).
        int type = getIntent().getIntExtra("type",1);
        if (type == 1) {
            initTitle("我的关注");
        }else {
            initTitle("我的预定赛事");
        }
        instantiateFrament(R.id.frg_layout, EventFoucsFragment.newInstance(type));
    }
}
