/*
 * Payment screen for one signup: it gets only the "apply_code" extra and loads the full entry
 * through getSignupDetail before showing its fields. The user picks a payment method by tapping a
 * row or its checkbox; onClick stores the choice in type and keeps the two boxes exclusive. pay
 * checks that a method has been chosen. entity is set only when the detail request succeeds, so
 * updateUI and setResultData depend on that response having arrived.
 */
package com.misavio.txmls.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.user.SignListEntity;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;

public class SignupPayActivity extends BaseActivity {
    SignListEntity entity;
    String applyCode;

    CheckBox cbWx;
    CheckBox cbZfb;

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_signup_pay);
    }


    @Override
    protected void initView() {
        findViewById(R.id.txt_pay).setOnClickListener(this);
        findViewById(R.id.rel_zhifubao).setOnClickListener(this);
        findViewById(R.id.rel_wx).setOnClickListener(this);
        cbWx = (CheckBox) findViewById(R.id.img_pay_wx_status);
        cbZfb = (CheckBox) findViewById(R.id.img_pay_zfb_status);
        cbWx.setOnClickListener(this);
        cbZfb.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_pay: {
                pay();
            }
            break;
            case R.id.rel_zhifubao:
            case R.id.img_pay_zfb_status: {
                // Both boxes are set explicitly because a CheckBox toggles itself on click;
                // tapping an already checked box turns it off, and setChecked(true) turns it back
                // on.
                type = 2;
                cbWx.setChecked(false);
                cbZfb.setChecked(true);
            }
            break;
            case R.id.rel_wx:
            case R.id.img_pay_wx_status: {
                type = 1;
                cbWx.setChecked(true);
                cbZfb.setChecked(false);
            }
            break;
        }
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("支付");
        // Only the code is passed in; the entity comes from the server, not from the previous
        // screen.
        applyCode = getIntent().getStringExtra("apply_code");
        requestData();
    }

    public void requestData() {
        showLoadingDialog();
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10056);
        json.addProperty("applyCode", applyCode);
        new HttpUserApi(mContext).getSignupDetail(json.toString(), new HttpResponeListener<SignListEntity>() {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                showLoadDataErr(status, errMsg);
            }

            @Override
            public void responeData(SignListEntity body) {
                // entity is replaced and the views refilled only on success; on failure the fields
                // keep their layout defaults.
                dismissLoadingDialog();
                entity = body;
                updateUI();
            }
        });
    }

    public void updateUI() {
        getTextView(R.id.txt_name).setText(entity.getCompName());
        getTextView(R.id.txt_run_name).setText(entity.getName());
        getTextView(R.id.txt_card_no).setText(entity.getCardNum());

        // Same parsing as in SignupDetailActivity: a 12-digit yyyyMMddHHmm value is split into
        // date and time, with "未知" left if parsing fails.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        String date = "未知";
        String time = "未知";
        try {
            long times = sdf.parse(entity.getBeginDate()).getTime();

            date = sdf1.format(times);

            time = sdf2.format(times);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getTextView(R.id.txt_time).setText(date);
        getTextView(R.id.txt_time_run).setText(time);
        getTextView(R.id.txt_project).setText(entity.getProjectName());
        getTextView(R.id.txt_price).setText(String.format("%.2f元", entity.getPrice()));
    }


    // selected payment method: -1 none, 1 WeChat, 2 Alipay
    int type = -1;

    public void pay() {
        // While type is still -1, the user is prompted to choose a payment method.
        if (type == -1) {
            showToast("请选择支付方式");
        }
    }

    public void setResultData() {
        Intent intent = new Intent();
        // Uses the same "apply_code" key as SignupDetailActivity's result.
        intent.putExtra("apply_code", entity.getApplyCode());
        setResult(RESULT_OK, intent);
        finish();
    }
}
