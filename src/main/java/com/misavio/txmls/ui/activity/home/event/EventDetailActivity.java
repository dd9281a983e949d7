/*
 * Shows one race event: initData reads the launching intent's type, event id and saiId, colours
 * the date header, then requestData fetches the detail (msgId 10006), and updateUI fills the
 * header, picks a score fragment or a detail fragment, draws flag icons and sets up the bottom
 * bar. Following and reminders share a pair of fields each (praiseType/addId and
 * tixingType/tixingId). praiseOrNotify sends msgId 10026 and unPraiseOrNotify sends 10028, and
 * their responses flip that state. Every action needs a userId and a loaded detail. isLogin opens
 * the login screen when the userId is missing, and onActivityResult refreshes the userId or the
 * comment label.
 */
package com.misavio.txmls.ui.activity.home.event;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.home.EventDetailEntity;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.RequestPermissionActivity;
import com.misavio.txmls.ui.activity.signup.SignUpEventActivity;
import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.misavio.txmls.ui.base.PermissionCode;
import com.misavio.txmls.ui.fragment.dailog.ShareDialog;
import com.misavio.txmls.ui.fragment.event.EventDetailBaseFragment;
import com.misavio.txmls.ui.fragment.event.EventDetailNormalFragment;
import com.misavio.txmls.ui.fragment.event.EventGradeFragment;
import com.misavio.txmls.util.SettingUtil;
import com.misavio.txmls.util.share.ShareUtil;
import com.google.gson.JsonObject;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.ui.widget.NeuImageView;
import com.neusoft.app.ui.widget.NeuLinearLayout;
import com.neusoft.app.util.ObjectUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事详情页面：
 * 比赛未结束时显示详情界面，比赛结束（或 type 为 3）时显示评分界面
 */
public class EventDetailActivity extends RequestPermissionActivity {

    String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private NeuImageView imgPraise;
    private NeuLinearLayout linTx, linBm;
    private TextView txtDay, txtWeek, txtTx, txtStatus;
    private LinearLayout linImg;
    private String eventId;
    private String saiId;
    /**
     * Read from the "type" extra in initData and defaulting to 1, it sets the header colour, the
     * status label, which fragment is shown and which bottom bar appears.
     */
    private int type = 1;// 第几页跳转过来的,1,未报名，2，已经报名，3，已结束
    /**
     * Seeded from detail.getCONCERN() in updateUI and flipped by the follow responses; any value
     * other than 1 or 2 makes a tap on the follow icon do nothing.
     */
    private int praiseType = 0;// 0 是没有没关注按钮，1 是取消关注，2 关注
    /**
     * Filled from CONCERNID when the user already follows the event, or from "addid" in a follow
     * response; sent as attentionId when unfollowing and cleared once that succeeds.
     */
    private String addId = "";//关注的id
    /**
     * Seeded from detail.getTixing() only when updateBottom shows the reminder bar, so it stays 0
     * and reminder taps do nothing otherwise.
     */
    private int tixingType = 0;//0 没有 提醒按钮，1，取消 提醒，2 设置提醒
    /**
     * Holds getTixingid() or the "addid" of a reminder response; sent as attentionId when
     * cancelling a reminder.
     */
    private String tixingId = "";//提醒的id

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        // Inflates the layout whose views initView looks up by id.
        setContentView(R.layout.activity_event_detail);
    }

    @Override
    protected void initView() {
        txtDay = getTextView(R.id.txt_day_d);
        txtWeek = getTextView(R.id.week_w);
        txtTx = getTextView(R.id.txt_tixing);
        txtStatus = getTextView(R.id.txt_bm_status);
        linImg = (LinearLayout) findViewById(R.id.gv);
        imgPraise = (NeuImageView) findViewById(R.id.img_action);
        linTx = (NeuLinearLayout) findViewById(R.id.lin_tixing);
        linBm = (NeuLinearLayout) findViewById(R.id.lin_baoming);

        // The follow icon gets its own listener, which repeats the img_action branch of onClick.
        imgPraise.setImageResource(R.drawable.image_event_prasie);
        imgPraise.setVisibility(View.VISIBLE);
        imgPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin is checked first so a missing userId opens login; detail stays null
                // until the detail response arrives, so taps before loading are ignored.
                if (isLogin() && !ObjectUtil.isNullOrEmpty(detail)) {
                    if (praiseType == 1) {//取消关注
                        unPraiseOrNotify(1);
                    } else if (praiseType == 2) {
                        praiseOrNotify(1);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only views that were given this activity as listener reach here; updateBottom and
        // setBMBottom wire those up, so which cases can fire depends on the type.
        switch (v.getId()) {
            case R.id.lin_tixing:
                if (isLogin() && !ObjectUtil.isNullOrEmpty(detail)) {
                    if (tixingType == 1) {//取消提醒
                        unPraiseOrNotify(2);
                    } else if (tixingType == 2) {
                        praiseOrNotify(2);
                    }
                }
                break;
            case R.id.lin_baoming:
                // Passes the event id, name and begin time so the sign-up screen can show them
                // without refetching.
                Intent intent = new Intent(mContext, SignUpEventActivity.class);
                intent.putExtra("event_id", eventId);
                intent.putExtra("event_name", detail.getNAME());
                intent.putExtra("event_time", detail.getBEGIN_TIME());
                startActivity(intent);
                break;
            case R.id.lin_dianp:
                if (detail != null) {
                    // Started with request code 100 so onActivityResult can switch the label to
                    // viewing comments after a review is posted.
                    Intent intents = new Intent(mContext, CommentActivity.class);
                    intents.putExtra("event_id", eventId);
                    intents.putExtra("aid", detail.getAID());
                    // The comment screen receives Coernsids as "type"; "1" marks an event the user
                    // may still review.
                    intents.putExtra("type", detail.getCoernsids());//是否评过分
                    intents.putExtra("event_name", detail.getNAME());
                    intents.putExtra("event_score", detail.getGRADE_SCORE());
                    startActivityForResult(intents, 100);
                }
                break;
            case R.id.lin_invent:
                final ShareDialog shareD = new ShareDialog();
                shareD.setOnShareClickListener(new ShareDialog.OnShareClickListener() {
                    @Override
                    public void onShare(int flag) {
                        // The share page link carries eventId and the detail's AID as query
                        // values.
                        String webUrl = "http://www.share-host.example/mlsapp/index.php?c=share&a=evaluate&d=" + eventId + "&e=" + detail.getAID();
                        String title = AppContext.getInstance().getUserInfo().getREALNAME() + "点评了" + detail.getNAME();
                        String gg = detail.getGRADE_SCORE();
                        // A score of "--" means no score, so fgs stays 0; an unparseable score is
                        // logged and also leaves 0.
                        float fgs = 0;
                        if (!"--".equals(gg)) {
                            try {
                                fgs = Float.parseFloat(gg);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        DecimalFormat df = new DecimalFormat("0.0");
                        // The score is shown scaled by ten with one decimal: "8.5" becomes 85.0
                        // and is shown as "85.0", while "--" is shown as "0.0".
                        String description = "赛事综合评分:" + df.format(fgs * 10) + " 分";
                        ShareUtil.shareWeb(mContext, flag, webUrl, title, description, BitmapFactory.decodeResource(getResources(), R.drawable.icon));
                    }
                });
                shareD.showDialog(getSupportFragmentManager());
                break;
            case R.id.img_action:
                if (isLogin() && !ObjectUtil.isNullOrEmpty(detail)) {
                    if (praiseType == 1) {//取消关注
                        unPraiseOrNotify(1);
                    } else if (praiseType == 2) {
                        praiseOrNotify(1);
                    }
                }
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("赛事详情");

        // Extras from the launching screen: type (default 1), the event id and the saiId used in
        // the detail request.
        type = getIntent().getIntExtra("type", 1);
        eventId = getIntent().getStringExtra("event_id");
        saiId = getIntent().getStringExtra("saiId");
        // First guess at the status label; updateUI sets it again from the detail's FALG once data
        // arrives.
        if (type == 2) {
            txtStatus.setVisibility(View.VISIBLE);
        } else {
            txtStatus.setVisibility(View.GONE);
        }

        // Ended events (type 3) get a grey date header, all others red.
        if (type == 3) {
            txtDay.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            txtWeek.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        } else {
            txtDay.setTextColor(mContext.getResources().getColor(R.color.color_f22020));
            txtWeek.setTextColor(mContext.getResources().getColor(R.color.color_f22020));
        }

        requestData();

        // Asks for phone-call permission.
        checkCallPermission(PermissionCode.REQUEST_CALL_PHONE);
    }

    /**
     * Null until the first successful detail response; click handlers and both toggles test it
     * before acting.
     */
    EventDetailEntity detail;
    /**
     * updateUI creates only one of these two fragments, depending on whether the event has ended.
     */
    EventDetailBaseFragment fragDetail;
    EventGradeFragment fragGrade;

    public void requestData() {
        // The detail request is a JSON string with msgId 10006, the event id and saiId.
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10006);
        json.addProperty("id", eventId);
        json.addProperty("saiId", saiId);

        showLoadingDialog();
        new HttpHomeApi(mContext).getEventDetail(json.toString(), new HttpResponeListener<EventDetailEntity>() {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                showLoadDataErr(status, errMsg);
            }

            @Override
            public void responeData(EventDetailEntity body) {
                dismissLoadingDialog();
                // A null body only dismisses the dialog, leaving the screen unfilled and detail
                // null.
                if (body != null) {
                    updateUI(body);
                }
            }
        });
    }

    public void updateUI(EventDetailEntity detail) {
        // Stored first so the click handlers and onActivityResult work on the same object the
        // screen shows.
        EventDetailActivity.this.detail = detail;
        if (TextUtils.isEmpty(detail.getProtocol_date())) {
            txtDay.setText("待定");
            txtWeek.setText("待定");
        } else {
            // Protocol_date is cut by position: with eight or more characters, the fifth and sixth
            // become the month and the seventh and eighth the day. A six-character value gives the
            // month with a "--" day, and any other length shows "--/--".
            String month = "--", day = "--";
            if (detail.getProtocol_date().length() == 6) {
                month = detail.getProtocol_date().substring(4, 6);
            } else if (detail.getProtocol_date().length() >= 8) {
                month = detail.getProtocol_date().substring(4, 6);
                day = detail.getProtocol_date().substring(6, 8);
            }
            txtDay.setText(String.format("%s/%s", month, day));
            // The weekday text is not computed from the date; it is taken from the "week_name"
            // intent extra.
            txtWeek.setText(getIntent().getStringExtra("week_name"));
        }
        getTextView(R.id.txt_name).setText(detail.getNAME());
        getTextView(R.id.txt_addr).setText(detail.getAddRess());
        getTextView(R.id.txt_project).setText(detail.getPROJECT());
        getTextView(R.id.txt_type).setText(detail.getType());
        // Only the followed state (1) needs addId, because unfollowing sends it back to the
        // server.
        praiseType = detail.getCONCERN();
        if (praiseType == 1) {
            imgPraise.setSelected(true);
            addId = detail.getCONCERNID();
        }

        // For upcoming events, a FALG of 3 or 4 turns the sign-up status label on; type 3 always
        // hides it.
        if ((type == 2 || type == 1) && (detail.getFALG() == 3 || detail.getFALG() == 4)) {//显示报名确定状态
            txtStatus.setVisibility(View.VISIBLE);
        } else {
            txtStatus.setVisibility(View.GONE);
        }

        // The chosen fragment receives the whole detail as a Serializable plus the event id.
        Bundle args = new Bundle();
        args.putSerializable("eventDetail", detail);
        args.putString("eventId", eventId);
        // The event counts as ended either by the caller's type 3 or by SettingUtil.isEventEnd on
        // the protocol date, so an upcoming type can still get the score view.
        if (type == 3 || SettingUtil.isEventEnd(detail.getProtocol_date())) {//显示分数和评分列表
            fragGrade = EventGradeFragment.newInstance(args);
            instantiateFrament(R.id.frag_event, fragGrade);
        } else {
            fragDetail = EventDetailNormalFragment.newInstance(args);
            instantiateFrament(R.id.frag_event, fragDetail);
        }
        // Icons and the bottom bar are set up last, after the detail field and the follow state
        // are in place.
        initRimg(detail);
        updateBottom(detail);
    }

    /**
     * Shows the sign-up bar (its click goes to the lin_baoming case) together with the status
     * label.
     */
    public void setBMBottom() {
        linBm.setVisibility(View.VISIBLE);
        linBm.setOnClickListener(this);
        txtStatus.setVisibility(View.VISIBLE);
    }

    public void updateBottom(EventDetailEntity detail) {
        // The bottom bar uses the "flag" intent extra (default 1), not the detail's FALG that
        // drives the status label above.
        int falg = getIntent().getIntExtra("flag", 1);
        if (type == 1) {
            // For type 1, flag 3 or 4 gives the sign-up bar instead of the reminder bar.
            if (falg == 3 || falg == 4) {
                setBMBottom();
            } else {
                linTx.setVisibility(View.VISIBLE);
                linTx.setOnClickListener(this);
                tixingType = detail.getTixing();
                // A reminder already set stores its id so a later tap can cancel it.
                if (tixingType == 1) {
                    txtTx.setText("取消提醒");
                    tixingId = String.valueOf(detail.getTixingid());
                }
            }
        } else if (type == 2) {
            setBMBottom();
        } else if (type == 3) {
            // The ended-event bar with review and share appears only for a logged-in user whose
            // getCoerns() is 1.
            if (!ObjectUtil.isNullOrEmpty(userId)&&detail.getCoerns() == 1) {//已经注册的报名的账户
                findViewById(R.id.lin_end).setVisibility(View.VISIBLE);
                findViewById(R.id.lin_dianp).setOnClickListener(this);
                findViewById(R.id.lin_invent).setOnClickListener(this);
                // Coernsids "1" means the user can still review; other values mean only viewing is
                // offered.
                if ("1".equals(detail.getCoernsids())) {//未评论  & 可点评
                    getTextView(R.id.txt_dp).setText("赛事点评");
                } else {
                    getTextView(R.id.txt_dp).setText("查看点评");
                }
            }
        }
    }

    public void initRimg(EventDetailEntity item) {
        // SettingUtil returns drawable ids for the event's flags, and at most four are drawn: six
        // ids give 4 icons, two give 2.
        List<Integer> name = SettingUtil.getEventFlagName(item.getProtocol_date(), item.getCAA_FLAG(), item.getCAA_TYPE(), item.getIAAF_FLAG(), item.getAIMS_FLAG());
        int size = name.size() > 4 ? 4 : name.size();

        for (int i = 0; i < size; i++) {
            ImageView img = new ImageView(mContext);
            img.setImageResource(name.get(i));
            // The view is added before its layout params are read, because adding it gives it
            // LinearLayout params to cast and adjust; the 12 margin is in pixels.
            linImg.addView(img);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
            params.rightMargin = 12;
            img.setLayoutParams(params);
        }
        // With no flags the empty icon row is hidden.
        if (size == 0) {
            linImg.setVisibility(View.GONE);
        }
    }

    public void praise() {
        // Sends the follow request with type 1 and dateFlag "2", the same body praiseOrNotify(1)
        // builds, but without its login and detail check.
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10026);
        json.addProperty("compId", eventId);
        json.addProperty("userId", userId);
        json.addProperty("type", 1);
        json.addProperty("dateFlag", "2");


        showLoadingDialog();
        new HttpHomeApi(mContext).praiseEvent(json.toString(), new SimpleLoadDatahandler() {

            @Override
            public void onSuccess(String content) {
                dismissLoadingDialog();

                try {
                    JSONObject json = new JSONObject(content);
                    // Both retCode 1 and -2 count as followed; the returned "addid" becomes the id
                    // used later to unfollow.
                    if (json.getInt("retCode") == 1 || json.getInt("retCode") == -2) {
                        showSuccessToast("关注成功");
                        addId = json.getString("addid");
                        imgPraise.setSelected(true);
                        praiseType = 1;
                    } else {
                        showErrorToast(json.getString("retDesc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoadingDialog();
                showErrorToast("关注失败");
            }
        })
        ;
    }

    /**
     * The type parameter hides the field of the same name: 1 cancels a follow, any other value
     * cancels a reminder, and both send msgId 10028 with the stored attention id.
     */
    public void unPraiseOrNotify(final int type) {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10028);
        String tip = "";
        if (type == 1) {
            tip = "取消关注";
            json.addProperty("attentionId", addId);
        } else {
            tip = "取消提醒";
            json.addProperty("attentionId", tixingId);
        }

        showLoadingDialog();
        // The tip is copied to a final local so both callbacks can build their toast text from it.
        final String s = tip;
        new HttpHomeApi(mContext).praiseEvent(json.toString(), new SimpleLoadDatahandler() {

            @Override
            public void onSuccess(String content) {

                dismissLoadingDialog();

                try {
                    JSONObject json = new JSONObject(content);
                    // Only retCode 1 counts as success; any other code leaves the state as it was
                    // and shows no message.
                    if (json.getInt("retCode") == 1) {
                        showSuccessToast(s + "成功");
                        if (type == 1) {
                            addId = "";
                            praiseType = 2;
                            imgPraise.setSelected(false);
                        } else {
                            tixingId = "";
                            txtTx.setText("设置提醒");
                            tixingType = 2;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(String msg) {
                dismissLoadingDialog();
                showErrorToast(s + "失败");
            }
        });
    }


    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

    /**
     * Both the follow icon and the reminder bar call this; type 1 follows and 2 sets a reminder,
     * and both send msgId 10026 with the user and event ids.
     */
    public void praiseOrNotify(final int type) {
        if (isLogin() && !ObjectUtil.isNullOrEmpty(detail)) {//判断是否登录
            JsonObject json = new JsonObject();
            json.addProperty("msgId", 10026);
            json.addProperty("compId", eventId);
            json.addProperty("userId", userId);
            json.addProperty("type", type);

            // dateFlag is "1" only for a reminder on an event that has a registration start time;
            // follows and events without that time send "2".
            if (type == 1 || ObjectUtil.isNullOrEmpty(detail.getBEGIN_REG_TIME())) {//判断是什么时期
                json.addProperty("dateFlag", "2");
            } else {
                json.addProperty("dateFlag", "1");
            }
            final String tip = type == 1 ? "关注" : "设置提醒";

            showLoadingDialog();
            new HttpHomeApi(mContext).praiseEvent(json.toString(), new SimpleLoadDatahandler() {

                @Override
                public void onSuccess(String content) {
                    dismissLoadingDialog();
                    try {
                        JSONObject json = new JSONObject(content);
                        // As in praise, -2 is treated like 1; the "addid" goes into addId or
                        // tixingId so the matching cancel call can send it.
                        if (json.getInt("retCode") == 1 || json.getInt("retCode") == -2) {
                            showSuccessToast(tip + "成功");
                            if (type == 1) {
                                addId = json.getString("addid");
                                imgPraise.setSelected(true);
                                praiseType = 1;
                            } else {
                                tixingId = json.getString("addid");
                                txtTx.setText("取消提醒");
                                tixingType = 1;
                            }

                        } else {
                            showErrorToast(json.getString("retDesc"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    dismissLoadingDialog();
                    showErrorToast(tip + "失败");
                }
            })
            ;
        }
    }

    /**
     * Besides answering, this starts the login screen when no userId is set, so callers simply
     * stop when it returns false.
     */
    public boolean isLogin() {
        if (ObjectUtil.isNullOrEmpty(userId)) {
            startActivityForResult(EventDetailActivity.this, LoginActivity.class, LoginActivity.LOGIN_REQUEST_CODE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginActivity.LOGIN_REQUEST_CODE) {
            // A successful login only refreshes userId; the user has to tap the action again.
            if (resultCode == RESULT_OK) {
                userId = AppContext.getInstance().getDecodeUserId();
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if ("1".equals(detail.getCoernsids())) {
                    detail.setCoernsids("2");
                } else {
                    detail.setCoernsids("3");
                }
                getTextView(R.id.txt_dp).setText("查看点评");
            }
        }
    }

    @Override
    public void onRequestResult(PermissionCode code) {

    }
}
