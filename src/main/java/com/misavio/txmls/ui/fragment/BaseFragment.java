package com.misavio.txmls.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.util.PreferenceUtil;

/**
 * Base fragment. Every time its view is created it runs prepareCreate, initView and initData in
 * that order, so a cached fragment that is shown again sets itself up again.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected PreferenceUtil preUtil;

    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        mRootView = null;
        preUtil = AppContext.getInstance().getPreUtils();
        prepareCreate(savedInstanceState);
        initView();
        initData(savedInstanceState);
        return mRootView;
    }

    /**
     * Called from prepareCreate. A fragment that never calls it has no view.
     */
    protected void setFragmentContentView(int layoutRes) {
        mRootView = mInflater.inflate(layoutRes, mContainer, false);
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    protected abstract void prepareCreate(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onClick(View v) {
    }

    /**
     * Hosts the fragment as a child of this one. It may run from a network callback after the
     * state is saved, so the commit allows state loss.
     */
    protected void instantiateFrament(int containerId, Fragment fgm) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(containerId, fgm);
        ft.commitAllowingStateLoss();
    }

    public void startActivity(Context fromClass, Class<?> toClass) {
        startActivity(new Intent(fromClass, toClass));
    }

    /**
     * Started from this fragment, so the result comes back to its onActivityResult.
     */
    public void startActivityForResult(Context fromClass, Class<?> toClass, int requestCode) {
        startActivityForResult(new Intent(fromClass, toClass), requestCode);
    }

    public void showSuccessToast(String msg) {
        AppContext.showToast(msg, R.drawable.tips_smile);
    }

    public void showErrorToast(String msg) {
        AppContext.showToast(msg, R.drawable.tips_error);
    }

    public void showToast(String msg) {
        AppContext.showToast(msg, -1);
    }

    public void showLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    public void showLoadDataErr(ResponeStatus status, String errMsg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadDataErr(status, errMsg);
        }
    }
}
