package com.misavio.txmls.ui.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.http.ex.HttpVerifyApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.home.HomeActivity;
import com.misavio.txmls.ui.activity.user.SettingActivity;
import com.misavio.txmls.ui.fragment.BaseFragment;
import com.neusoft.app.util.ObjectUtil;

/**
 * Mine tab: fills the frag_user slot with the logged-out view or MineInfoFragment, depending on
 * whether a userId is stored.
 */
public class MineFragment extends BaseFragment {
    MineInfoFragment fragUser;
    UserInfoEntity userInfo;
    /**
     * Request code for SettingActivity; RESULT_OK from it is handled as logout.
     */
    private final int SET_LOGINOUT = 2;
    /**
     * Public so MineInfoFragment can start the profile editor through this parent and have the
     * result land here.
     */
    public static final int SET_USERINFO = 3;

    @Override
    protected void prepareCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.frag_mine);
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(getActivity(), SettingActivity.class, SET_LOGINOUT);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // An empty stored userId means no one is logged in.
        String userId = preUtil.getString("userId", "");
        if (ObjectUtil.isNullOrEmpty(userId)) {
            instantiateFrament(R.id.frag_user, MineNoLoginFragment.newInstance(0));
        } else {
            // With userInfo cached, the view is rebuilt without a network call; fragUser was
            // created before that info was fetched.
            if (userInfo != null) {
                fragUser.setData(AppContext.getInstance().getUserInfo());
                instantiateFrament(R.id.frag_user, fragUser);
            } else {
                fragUser = new MineInfoFragment();
                instantiateFrament(R.id.frag_user, fragUser);
                requestData();
            }
        }

    }

    /**
     * Checks the session with autoLogin. NO_DATA_BACK counts as a lost login: the stored id and
     * the app session are cleared and the logged-out view is shown. Other failures only report the
     * error.
     */
    public void requestData() {
        showLoadingDialog();
        HttpVerifyApi api = new HttpVerifyApi(getActivity());
        api.autoLogin(new HttpResponeListener<UserInfoEntity>() {

            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                if(status == ResponeStatus.NO_DATA_BACK){
                    preUtil.remove("userId");
                    AppContext.getInstance().loginOut();
                    instantiateFrament(R.id.frag_user, MineNoLoginFragment.newInstance(0));
                    dismissLoadingDialog();
                }else {
                    showLoadDataErr(status, errMsg);
                }
            }

            @Override
            public void responeData(UserInfoEntity body) {
                dismissLoadingDialog();
                userInfo = body;
                fragUser.updateUI(body);
                if (body != null) {
                    AppContext.getInstance().setUserInfo(body);
                    // The push preference follows the account's getZhuan flag, with "1" meaning
                    // on.
                    preUtil.put("pre_recieve_push", "1".equals(body.getZhuan()));
                }
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK shows the account view, using the user info already held
        // in AppContext.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                UserInfoEntity info = AppContext.getInstance().getUserInfo();
                if (fragUser == null)
                    fragUser = new MineInfoFragment();
                fragUser.setData(info);
                instantiateFrament(R.id.frag_user, fragUser);
            }
        } else if (requestCode == SET_LOGINOUT) {
            if (resultCode == Activity.RESULT_OK) {
                instantiateFrament(R.id.frag_user, MineNoLoginFragment.newInstance(0));
                // The cast fails if the host is not HomeActivity. That is only logged, so the
                // logged-out view set above stays.
                try {
                    HomeActivity home = (HomeActivity) getActivity();
                    home.logOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == SET_USERINFO) {
            // The profile was edited, so the user is fetched again to refresh the view.
            if (resultCode == Activity.RESULT_OK) {
                requestData();
            }
        }
    }

}
