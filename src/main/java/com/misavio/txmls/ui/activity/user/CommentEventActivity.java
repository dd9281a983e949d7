/*
 * Hosts a CommentEventFragment in the shared activity_foucs_event layout, titled "我的点评" (my
 * reviews), and hands the fragment its list kind through an argument Bundle instead of reading it
 * from the launching intent.
 */
package com.misavio.txmls.ui.activity.user;

import android.os.Bundle;

import com.misavio.txmls.R;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.fragment.event.CommentEventFragment;

public class CommentEventActivity extends BaseActivity{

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
        initTitle("我的点评");
        CommentEventFragment fragment = new CommentEventFragment();
        Bundle args = new Bundle();
        // The fragment reads the "type" key from its arguments; 3 is fixed here, while
        // FoucsEventActivity passes whatever its own intent carries.
        args.putInt("type", 3);
        fragment.setArguments(args);
        instantiateFrament(R.id.frg_layout, fragment);
    }
}
