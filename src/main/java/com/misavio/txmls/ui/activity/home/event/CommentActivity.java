/*
 * Shows the rating items for one event and lets the user rate it, change a rating or view one, and
 * share it. The "type" extra picks the mode in initData. "1" loads the blank rating items and
 * enables submit, "2" loads the user's own rating and enables change, and any other value disables
 * both and only shows the user's rating. Both loaders fill the shared CommentAdapter.
 * submitComment reads the scores back from that adapter, sends them, requests points and closes
 * with RESULT_OK.
 */
package com.misavio.txmls.ui.activity.home.event;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.home.EventCommentEntity;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.misavio.txmls.ui.adapter.CommentAdapter;
import com.misavio.txmls.ui.fragment.dailog.ShareDialog;
import com.misavio.txmls.util.share.ShareUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.ui.widget.NeuTextView;
import com.neusoft.app.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评分详情
 */
public class CommentActivity extends BaseActivity {

    private NeuTextView txtSure;
    private NeuTextView txtUpdate;
    private NeuTextView txtYq;
    private ListView listView;

    CommentAdapter mAdapter;

    /**
     * Overwritten by the intent extra in initData, so this default lasts only until then; a
     * missing extra makes it null, which falls into the view-only branch.
     */
    private String type = "1";
    private String eventId;
    private String aId;

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_dianping);
    }

    @Override
    protected void initView() {
        txtSure = (NeuTextView) this.findViewById(R.id.txt_btnsure);
        txtUpdate = (NeuTextView) this.findViewById(R.id.jiesuo);
        txtYq = (NeuTextView) this.findViewById(R.id.txt_yaoqing);

        listView = (ListView) this.findViewById(R.id.dplistview);

        // Only the invite button is wired here. Submit and change get their listener in initData,
        // each only in the mode that uses it, so onClick never receives clicks from the other.
        txtYq.setOnClickListener(this);

    }


    /**
     * @param isUpdate //是否为修改标志
     */
    public void showTipDialog(final boolean isUpdate) {
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);

        if (isUpdate) {
            ab.setTitle("修改点评");
            ab.setMessage("您是否需要修改此赛事的点评?");
        } else {
            ab.setTitle("点评");
            ab.setMessage("您是否需要对此赛事点评?");
        }
        // The callback captures isUpdate, so submitComment sends the change request or the
        // first-rating request that matches the dialog shown.
        ab.setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitComment(isUpdate);
            }
        });
        ab.setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        ab.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_btnsure:
                showTipDialog(false);
                break;

            case R.id.jiesuo:
                showTipDialog(true);
                break;

            case R.id.txt_yaoqing:
                ShareDialog shareD = new ShareDialog();
                shareD.setOnShareClickListener(new ShareDialog.OnShareClickListener() {
                    @Override
                    public void onShare(int flag) {
                        // The share link carries the event id and athlete id read from the intent
                        // in initData.
                        String webUrl = "http://www.sample-host.example/mlsapp/index.php?c=share&a=evaluate&d="
                                + eventId + "&e=" + aId;
                        String title = AppContext.getInstance().getUserInfo().getREALNAME() + "点评了" + getIntent().getStringExtra("event_name");
                        String gg = getIntent().getStringExtra("event_score");
                        // The score stays 0 when the extra is "--" or not a number. It is scaled
                        // by 10 and printed with one decimal, so "8.5" gives "85.0" and "--" gives
                        // "0.0".
                        float fgs = 0;
                        if (!"--".equals(gg)) {
                            try {
                                fgs = Float.parseFloat(gg);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        DecimalFormat df = new DecimalFormat("0.0");// 格式化小数

                        String description = "赛事综合评分:" + df.format(fgs * 10) + " 分";
                        ShareUtil.shareWeb(mContext, flag, webUrl, title, description,
                                BitmapFactory.decodeResource(getResources(), R.drawable.icon));
                    }
                });
                shareD.showDialog(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("评分详情");

        mAdapter = new CommentAdapter(mContext);
        listView.setAdapter(mAdapter);

        type = getIntent().getStringExtra("type");
        eventId = getIntent().getStringExtra("event_id");
        aId = getIntent().getStringExtra("aid");

        LogUtil.e("-type-->" + type);

        // In mode "1" submit is the only enabled action and change is greyed out, and mode "2" is
        // the reverse. Every other mode greys out both and is the only one that passes true to
        // updateStatus.
        if ("1".equals(type)) {
            getCommentType();
            txtSure.setOnClickListener(this);
            txtUpdate.setEnabled(false);

            mAdapter.updateStatus(false);
            txtUpdate.setBackgroundResource(R.color.color_999999);

        } else if ("2".equals(type)) {
            mAdapter.updateStatus(false);

            txtSure.setEnabled(false);
            txtSure.setBackgroundResource(R.color.color_999999);
            txtUpdate.setOnClickListener(this);
            getMyComment();

        } else {
            txtUpdate.setBackgroundResource(R.color.color_999999);
            txtSure.setBackgroundResource(R.color.color_999999);
            txtUpdate.setEnabled(false);
            txtSure.setEnabled(false);

            mAdapter.updateStatus(true);

            getMyComment();
        }

    }

    /**
     * 获取评分项目
     */
    public void getCommentType() {
        showLoadingDialog();
        new HttpHomeApi(mContext).getCommentType("{\"msgId\":10011}", new SimpleLoadDatahandler() {
            @Override
            public void onFailure(String msg) {
                dismissLoadingDialog();
                showErrorToast("获取评分项失败");
            }

            @Override
            public void onSuccess(String content) {
                dismissLoadingDialog();
                // Parses the raw reply itself, turning each entry of retObj into an item with its
                // ID and NAME. A retCode other than 1 shows a toast, and a parse error only prints
                // the stack trace. In both cases the items gathered so far, possibly none, are
                // still added to the adapter.
                List<EventCommentEntity> data = new ArrayList<EventCommentEntity>();
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getInt("retCode") == 1) {
                        JSONArray ja = json.getJSONArray("retObj");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            data.add(new EventCommentEntity(
                                    jo.getString("ID"), jo.getString("NAME")));
                        }
                    } else {
                        showErrorToast("获取评分项失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAdapter.add(data);
            }
        });

    }

    /**
     * Requests the user's existing rating for this event and athlete with msgId 10024; the typed
     * listener yields the item list, which is added to the adapter.
     */
    public void getMyComment() {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10024);
        json.addProperty("id", eventId);
        json.addProperty("athleteId", aId);
        showLoadingDialog();
        new HttpHomeApi(mContext).getMyComment(json.toString(), new HttpResponeListener<List<EventCommentEntity>>() {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                showLoadDataErr(status, errMsg);
            }

            @Override
            public void responeData(List<EventCommentEntity> data) {
                dismissLoadingDialog();
                mAdapter.add(data);
            }
        });
    }

    /**
     * 提交点评
     *
     * @param isUpdate //是否为修改标志
     */
    public void submitComment(final boolean isUpdate) {
        JsonArray ja = new JsonArray();

        // Each adapter item becomes one grade_id and score entry, so the scores sent are whatever
        // the adapter holds when the dialog is confirmed; an empty adapter sends an empty
        // gradeList.
        for (EventCommentEntity ece : mAdapter.getData()) {
            JsonObject jo = new JsonObject();
            jo.addProperty("grade_id", ece.getID());
            jo.addProperty("score", ece.getGrade());
            ja.add(jo);
        }

        JsonObject json = new JsonObject();
        // 10032 marks a change to an existing rating and 10012 marks a first rating; both send the
        // event id as compId.
        if (isUpdate) {
            json.addProperty("msgId", 10032);
        } else {
            json.addProperty("msgId", 10012);
        }

        json.addProperty("compId", eventId);
        json.add("gradeList", ja);

        showLoadingDialog();
        new HttpHomeApi(mContext).submitComment(json.toString(), new HttpNoResultResponeListener(this) {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                showLoadDataErr(status, errMsg);
            }

            @Override
            public void responeData() {
                dismissLoadingDialog();
                if (isUpdate) {
                    showSuccessToast("评分修改成功");
                } else {
                    showSuccessToast("评分成功");
                }

                // Setting RESULT_OK before finish tells the starting screen that a rating was
                // saved.
                CommentActivity.this.setResult(RESULT_OK);

                //添加积分点评赛事
                new HttpHomeApi(mContext).insertJifen(9, new SimpleLoadDatahandler());

                // The points request is fired with a default handler and not awaited, so the
                // screen closes straight after.
                finish();
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login started with LoginActivity.LOGIN_REQUEST_CODE succeeds, userId is reloaded
        // from AppContext.
        if (requestCode == LoginActivity.LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            userId = AppContext.getInstance().getDecodeUserId();
        }
    }


}
