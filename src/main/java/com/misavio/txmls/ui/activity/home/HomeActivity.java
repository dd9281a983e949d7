/*
 * Hosts the main screen, where four HomeMenuView tabs switch a single container, frag_home,
 * between four fragments. initData shows the news tab first, asks the server whether a newer app
 * version exists and requests file permission. A tab click clears every selection flag, selects
 * the clicked tab, and creates that tab's fragment once and reuses it afterwards. The views'
 * selected flags are the only record of which tab is showing. Back must be pressed twice within
 * two seconds to leave.
 */
package com.misavio.txmls.ui.activity.home;

import android.os.Bundle;
import android.os.Handler;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.constant.UrlConst;
import com.misavio.txmls.http.news.HttpUtil;
import com.misavio.txmls.http.news.callback.JsonCallback;
import com.misavio.txmls.http.news.request.RequestParams;
import com.misavio.txmls.http.news.response.CheckUpdateResponse;
import com.misavio.txmls.ui.activity.RequestPermissionActivity;
import com.misavio.txmls.ui.base.PermissionCode;
import com.misavio.txmls.ui.fragment.grade.GradeFragment;
import com.misavio.txmls.ui.fragment.home.EventFragment;
import com.misavio.txmls.ui.fragment.news.NewsHomeFragment;
import com.misavio.txmls.ui.fragment.user.MineFragment;
import com.misavio.txmls.ui.view.HomeMenuView;
import com.misavio.txmls.util.SettingUtil;

public class HomeActivity extends RequestPermissionActivity implements HomeMenuView.OnMenuClickLisenter {

    HomeMenuView vEvent, vGrade, vNews, vUser;
    NewsHomeFragment fragNews;
    EventFragment fragEvent;
    GradeFragment fragGrade;
    MineFragment fragUser;

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initView() {
        vEvent = (HomeMenuView) this.findViewById(R.id.menu_event);
        vGrade = (HomeMenuView) this.findViewById(R.id.menu_grade);
        vUser = (HomeMenuView) this.findViewById(R.id.menu_user);
        vNews = (HomeMenuView) this.findViewById(R.id.menu_news);

        vEvent.setOnMenuClickLisenter(this);
        vGrade.setOnMenuClickLisenter(this);
        vUser.setOnMenuClickLisenter(this);
        vNews.setOnMenuClickLisenter(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // News is the starting tab, so its fragment is created here and its view is marked
        // selected, which keeps onMenuClick's checks in step with what is shown.
        fragNews = NewsHomeFragment.newInstance();
        instantiateFrament(R.id.frag_home, fragNews);
        vNews.setSelected(true);
        checkVersion();


        //获取存储权限
        checkFilePermission(PermissionCode.REQUEST_FILE);



    }

    /**
     * Clears the selected flag on all four tabs; onMenuClick calls this before selecting the new
     * tab so only one stays selected.
     */
    void resetStatus() {
        vEvent.setSelected(false);
        vGrade.setSelected(false);
        vUser.setSelected(false);
        vNews.setSelected(false);
    }

    @Override
    public void onMenuClick(HomeMenuView view) {
        switch (view.getId()) {
            case R.id.menu_news:
                // Clicking the tab that is already selected does nothing, so its fragment is not
                // placed again; the same pattern repeats for each tab.
                if (!vNews.isSelected()) {
                    resetStatus();
                    vNews.setSelected(true);
                    if (fragNews == null) {
                        fragNews = NewsHomeFragment.newInstance();
                    }
                    instantiateFrament(R.id.frag_home, fragNews);

                }
                break;
            case R.id.menu_event:
                if (!vEvent.isSelected()) {
                    resetStatus();
                    vEvent.setSelected(true);
                    if (fragEvent == null) {
                        fragEvent = new EventFragment();
                    }
                    instantiateFrament(R.id.frag_home, fragEvent);
                }
                break;
            case R.id.menu_grade:
                if (!vGrade.isSelected()) {
                    resetStatus();
                    vGrade.setSelected(true);
                    if (fragGrade == null) {
                        fragGrade = new GradeFragment();
                    }
                    instantiateFrament(R.id.frag_home, fragGrade);
                }
                break;
            case R.id.menu_user:
                if (!vUser.isSelected()) {
                    resetStatus();
                    vUser.setSelected(true);
                    if (fragUser == null) {
                        fragUser = new MineFragment();
                   }
                    instantiateFrament(R.id.frag_home, fragUser);

                }
                break;
        }
    }

    public void checkVersion() {
        RequestParams params = new RequestParams();
        // Sends the installed version code with apptype 0; the reply's appdate entry supplies the
        // download path, whether the update is required and its description for the dialog.
        params.put("appnumber", String.valueOf(AppContext.getInstance().getAppVersionCode()));
        params.put("apptype", "0");
        HttpUtil.postJson("http://www.sample-host.example/newsapp/mo/toGetUpdate.do?", params.getBody(),
                new JsonCallback<CheckUpdateResponse>() {
                    @Override
                    public void onResponse(CheckUpdateResponse commonResponse) {
                        // A null response is ignored and onResonseError is empty, so a failed
                        // check shows nothing to the user.
                        if (commonResponse == null) {

                        } else {
                            CheckUpdateResponse.AppdateBean bean = commonResponse.getAppdate();
                            SettingUtil.showNeedUpdateDialog(mContext, UrlConst.getWebUrl(bean.getF_url()), bean.getF_ismust(), bean.getF_desc(), getSupportFragmentManager());

                        }
                    }

                    @Override
                    public void onResonseError(CheckUpdateResponse commonResponse) {

                    }

                });
    }

    private boolean isExit = false;

    /**
     * The first press sets isExit and shows a toast, and a handler clears the flag after 2000 ms.
     * A second press before then clears all activities and finishes this one. For example, presses
     * 1.5 s apart exit the app, while presses 3 s apart only show the toast twice.
     */
    @Override
    public void onBackPressed() {
        if (!isExit) {
            isExit = true;
            showToast("再按一次退出应用");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            clearAllActivity();
            finish();
        }

    }

    @Override
    public void onRequestResult(PermissionCode code) {

    }

    /**
     * Forwards logout only to the grade fragment, and only if that tab was opened at least once,
     * because its fragment is created on first use.
     */
    public void logOut() {
        if (fragGrade != null) {
            fragGrade.logOut();
        }
    }


}
