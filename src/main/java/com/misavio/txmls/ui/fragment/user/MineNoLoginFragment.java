/*
 * Shows the screen for a user who is not logged in, with a register button and a login button.
 * newInstance stores an int type in the arguments. initView finds the views and wires the buttons,
 * and initData, which needs those views already found, picks the tip text and the title bar
 * visibility from that type. Both buttons start their activity through the parent fragment, so
 * this fragment must be hosted as a child fragment, and the result arrives in the parent.
 */
package com.misavio.txmls.ui.fragment.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.misavio.txmls.ui.activity.verify.RegisterActivity;
import com.misavio.txmls.ui.fragment.BaseFragment;

/**
 * 我的的noLogin
 */
@SuppressLint("ValidFragment")
public class MineNoLoginFragment extends BaseFragment {

    /**
     * Fragment 设置type
     *
     * @param type 0 我的；其他 成绩档案
     */
    public static MineNoLoginFragment newInstance(int type) {
        // Instances must come from here: initData reads the type from the arguments and would find
        // none otherwise.
        Bundle args = new Bundle();
        args.putInt("type", type);
        MineNoLoginFragment fragment = new MineNoLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * view
     */
    RelativeLayout rel_title;
    private TextView txtTip;

    /**
     * 提示的类型 0 我的 其他 成绩档案
     */
    int type = 0;

    @Override
    protected void prepareCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.frag_user_nologin);
    }

    @Override
    protected void initView() {
        rel_title = (RelativeLayout) findViewById(R.id.rel_title);
        txtTip = getTextView(R.id.txt_login_tip);
        findViewById(R.id.btn_regist).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist:// 注册
                // Both buttons use request code 1, so the parent cannot tell register from login
                // by the request code alone.
                getParentFragment().startActivityForResult(new Intent(getActivity(), RegisterActivity.class),1);
                break;
            case R.id.btn_login:// 登录
                getParentFragment().startActivityForResult(new Intent(getActivity(), LoginActivity.class),1);
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        // Only 0 hides the title bar; any other value, such as 1, shows it together with the
        // records tip.
        if (type == 0) {// tab不同切换显示文字
            txtTip.setText("登录后\n你的个人信息将在这里展示");
            rel_title.setVisibility(View.GONE);
        } else {
            txtTip.setText("登录后\n你的成绩档案将在这里展示");
            rel_title.setVisibility(View.VISIBLE);
        }
    }

}
