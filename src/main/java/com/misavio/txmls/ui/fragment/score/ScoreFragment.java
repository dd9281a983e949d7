package com.misavio.txmls.ui.fragment.score;

import android.os.Bundle;

import com.misavio.txmls.ui.fragment.BaseFragment;

/**
 * Sets no content view and loads nothing; all three hooks are empty.
 */
public class ScoreFragment extends BaseFragment {

    @Override
    protected void prepareCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
