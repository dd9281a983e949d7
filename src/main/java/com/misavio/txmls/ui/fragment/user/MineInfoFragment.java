package com.misavio.txmls.ui.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.user.MsgCountEntity;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.news.NewsColActivity;
import com.misavio.txmls.ui.activity.user.CommentEventActivity;
import com.misavio.txmls.ui.activity.user.FoucsEventActivity;
import com.misavio.txmls.ui.activity.user.MySignUpActivity;
import com.misavio.txmls.ui.activity.user.SuggestActivity;
import com.misavio.txmls.ui.activity.user.UserInfoActivity;
import com.misavio.txmls.ui.fragment.BaseFragment;
import com.misavio.txmls.ui.view.item.TextItemView;
import com.misavio.txmls.util.ImageLoaderUtil;
import com.google.gson.JsonObject;
import com.neusoft.app.ui.switchbtn.SwitchButton;
import com.neusoft.app.util.ObjectUtil;

/**
 * Logged-in account panel: name, mail, avatar, unread badge, the grade-sharing switch and links to
 * the user's lists and screens.
 */
public class MineInfoFragment extends BaseFragment implements TextItemView.OnSetClickListener {
    private ImageView imgHead;
    private TextView txtName, txt_mail, txtUnread;
    /**
     * Set through setData before the views exist; initData shows it when present.
     */
    UserInfoEntity info;
    int msgCount = 0;
    private SwitchButton sbCheck;

    @Override
    protected void prepareCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.frag_userinfo);
    }

    @Override
    protected void initView() {
        txtName = getTextView(R.id.txt_name);
        txt_mail = getTextView(R.id.txt_mail);
        txtUnread = getTextView(R.id.txt_unread);
        imgHead = (ImageView) findViewById(R.id.img_head);
        ((TextItemView) findViewById(R.id.v_foucs)).setOnSetClickListener(this);
        ((TextItemView) findViewById(R.id.v_dianping)).setOnSetClickListener(this);
        ((TextItemView) findViewById(R.id.v_ziliao)).setOnSetClickListener(this);
        ((TextItemView) findViewById(R.id.v_yijian)).setOnSetClickListener(this);
        ((TextItemView) findViewById(R.id.v_receivemsg)).setOnSetClickListener(this);
        ((TextItemView) findViewById(R.id.v_yuding_event)).setOnSetClickListener(this);
        ((TextItemView) findViewById(R.id.v_signup_event)).setOnSetClickListener(this);
        ((TextItemView) findViewById(R.id.v_col)).setOnSetClickListener(this);
        findViewById(R.id.rel_info_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // Started from the parent fragment, so MineFragment.onActivityResult gets
                // SET_USERINFO and reloads the user on RESULT_OK.
                getParentFragment().startActivityForResult(intent, MineFragment.SET_USERINFO);
            }
        });
        sbCheck = (SwitchButton) findViewById(R.id.sb_opening);
    }

    @Override
    public void onSetClick(View v) {
        switch (v.getId()) {
            case R.id.v_signup_event:
                Intent intent=new Intent(getActivity(),MySignUpActivity.class);
                startActivity(intent);
                break;
            case R.id.v_col:
                intent = new Intent(getActivity(), NewsColActivity.class);
                startActivity(intent);
                break;
            case R.id.v_foucs:
                intent = new Intent(getActivity(), FoucsEventActivity.class);
                // The same activity opens with type 1 here and type 2 for v_yuding_event.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.v_dianping:
                startActivity(new Intent(getActivity(), CommentEventActivity.class));
                break;
            case R.id.v_ziliao:
                intent = new Intent(getActivity(), UserInfoActivity.class);
                getParentFragment().startActivityForResult(intent, MineFragment.SET_USERINFO);
                break;
            case R.id.v_yijian:
                startActivity(getActivity(), SuggestActivity.class);
                break;
            case R.id.v_yuding_event:
                intent = new Intent(getActivity(), FoucsEventActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.v_receivemsg:
                gotoReadMsg();
                break;
            default:
                break;
        }
    }

    /**
     * The read call is sent only when there is a count, and no listener is passed, so its outcome
     * is ignored. The badge hides at once either way.
     */
    private void gotoReadMsg() {

        if (msgCount > 0) {
            // msgId chooses the server operation; userId is the decoded id from AppContext.
            JsonObject json = new JsonObject();
            json.addProperty("msgId", 10035);
            json.addProperty("userId", AppContext
                    .getInstance().getDecodeUserId());
            json.addProperty("type", "2");
            HttpUserApi uApi = new HttpUserApi(getActivity());
            uApi.readMsg(json.toString(), null);
        }

        txtUnread.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // info is null when no setData came first; the view then fills when MineFragment calls
        // updateUI after its request.
        if (!ObjectUtil.isNullOrEmpty(info)) {
            updateUI(info);
        }
        getMsgCount();
    }

    /**
     * info must not be null. Each call replaces the switch's click listener. A click sends 1 when
     * the switch is now on and 2 when it is off.
     */
    public void updateUI(UserInfoEntity info) {
        txtName.setText(info.getREALNAME());
        txt_mail.setText(info.getEMAIL());
        ImageLoaderUtil.displayHeadDefault(info.getIMAGEPATH(), imgHead);
        sbCheck.setChecked("1".equals(info.getFEN()));
        sbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateGradeStatus(sbCheck.isChecked() ? 1 : 2);
            }
        });
    }

    public void setData(UserInfoEntity info) {
        this.info = info;
    }

    /**
     * Fetches the unread count. Failures are ignored and the badge keeps its current state.
     */
    public void getMsgCount() {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10033);
        json.addProperty("userId", AppContext.getInstance()
                .getDecodeUserId());
        HttpUserApi uApi = new HttpUserApi(getActivity());
        uApi.getMsgCount(json.toString(), new HttpResponeListener<MsgCountEntity>() {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
            }

            @Override
            public void responeData(MsgCountEntity body) {
                if (!ObjectUtil.isNullOrEmpty(body)) {
                    try {
                        // The count arrives as a string. A non-numeric value is logged and changes
                        // nothing. A count of 0 does not hide a badge that is already shown.
                        msgCount = Integer.parseInt(body.getCount());
                        if (msgCount > 0) {
                            txtUnread.setVisibility(View.VISIBLE);
                            txtUnread.setText(String.valueOf(msgCount));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }

        });
    }

    /**
     * 公开个人成绩
     */
    public void updateGradeStatus(final int type) {
        // type 1 shares the grades and 2 withdraws them, matching the switch position.
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10045);
        json.addProperty("userId", AppContext.getInstance().getDecodeUserId());
        json.addProperty("type", type);
        HttpUserApi uApi = new HttpUserApi(getActivity());
        uApi.openPersonGrade(json.toString(), new HttpNoResultResponeListener(
                getActivity()) {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                sbCheck.setChecked(type == 2);
                showLoadDataErr(status, errMsg);
            }

            @Override
            public void responeData() {
                if (type == 1) {
                    showSuccessToast("本人同意将性别,年龄段,所有完赛成绩,赛会及全国排名,与全国跑友分享");
                } else {
                    showSuccessToast("本人不同意将性别,年龄段,所有完赛成绩,赛会及全国排名,与全国跑友分享");
                }
            }

        });
    }
}
