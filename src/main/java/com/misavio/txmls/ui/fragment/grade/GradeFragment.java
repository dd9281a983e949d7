/*
 * Decides what the grade tab shows. With no stored userId it shows the not-logged-in screen.
 * Otherwise it shows a GradeInfoFragment filled with the user's profile. initData picks the case
 * from the stored userId and the cached userInfo, and requestData auto-logs in to fetch that
 * profile. The profile is cached both here and in AppContext, and onActivityResult rebuilds the
 * info screen from AppContext when the login screen returns.
 */
package com.misavio.txmls.ui.fragment.grade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.http.ex.HttpVerifyApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.fragment.BaseFragment;
import com.misavio.txmls.ui.fragment.user.MineNoLoginFragment;

public class GradeFragment extends BaseFragment {

    /**
     * Child that shows profile and grades; created in initData or onActivityResult and reused
     * after that.
     */
    GradeInfoFragment fragInfo;
    /**
     * Profile from the last successful auto-login; it is set only in responeData, which runs after
     * fragInfo was created.
     */
    UserInfoEntity userInfo;

    @Override
    protected void prepareCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.frag_grade);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The empty default means a missing key counts as logged out.
        String userId = preUtil.getString("userId", "");
        if (TextUtils.isEmpty(userId)) {
            instantiateFrament(R.id.frag_grade, MineNoLoginFragment.newInstance(1));
        } else if (userInfo != null) {
            fragInfo.setData(AppContext.getInstance().getUserInfo());
            instantiateFrament(R.id.frag_grade, fragInfo);
        } else {
            fragInfo = new GradeInfoFragment();
            instantiateFrament(R.id.frag_grade, fragInfo);
            // Must run after fragInfo is created, because the success callback calls
            // fragInfo.updateUI.
            requestData();
        }
    }

    public void requestData() {
        showLoadingDialog();
        new HttpVerifyApi(getActivity()).autoLogin(new HttpResponeListener<UserInfoEntity>() {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                // NO_DATA_BACK logs the user out: the stored id is removed and AppContext is
                // logged out, so the next initData also shows the not-logged-in screen. Other
                // failures keep the login state and only show the error.
                if (status == ResponeStatus.NO_DATA_BACK) {
                    //清除登录状态
                    preUtil.remove("userId");
                    AppContext.getInstance().loginOut();
                    instantiateFrament(R.id.frag_grade, MineNoLoginFragment.newInstance(1));
                    dismissLoadingDialog();
                } else {
                    showLoadDataErr(status, errMsg);
                }
            }

            @Override
            public void responeData(UserInfoEntity body) {
                dismissLoadingDialog();
                userInfo = body;
                fragInfo.updateUI(body);
                // Only a non-null profile is stored in AppContext, which initData and
                // onActivityResult read later.
                if (body != null) {
                    //保存登陆信息...
                    AppContext.getInstance().setUserInfo(body);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            UserInfoEntity info = AppContext.getInstance().getUserInfo();
            // The child may not exist yet if this tab first showed the not-logged-in screen.
            if (fragInfo == null) {
                fragInfo = new GradeInfoFragment();
            }
            fragInfo.setData(info);
            instantiateFrament(R.id.frag_grade, fragInfo);
        }
    }

    public void logOut() {
        // Null check, since the child exists only after a logged-in path has run.
        if (fragInfo != null) {
            fragInfo.logOut();
        }
    }

}
