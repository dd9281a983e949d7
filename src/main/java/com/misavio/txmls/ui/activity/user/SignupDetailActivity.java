/*
 * Shows one signup, passed in as the Serializable "data" extra, and lets the user cancel it or go
 * on to payment. initData reads the entity and its apply code, then updateUI fills the text views
 * and hides both actions when payStatus is not 0. Cancelling goes through a confirm dialog;
 * delSignUp then sends the applyId, and on success setResultData returns the apply code with
 * RESULT_OK so MySignUpActivity can drop the row. Payment opens SignupPayActivity with the apply
 * code under request code 101.
 */
package com.misavio.txmls.ui.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.user.SignListEntity;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.google.gson.JsonObject;
import com.neusoft.app.ui.widget.NeuTextView;

import java.text.SimpleDateFormat;

/**
 * 报名详情
 */

public class SignupDetailActivity extends BaseActivity {
    protected SignListEntity entity;
    private NeuTextView txtDel;
    private NeuTextView txtPay;
    protected String applyCode;

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_signup_detail);
    }

    @Override
    protected void initView() {
        txtDel = (NeuTextView) findViewById(R.id.txt_del);
        txtPay = (NeuTextView) findViewById(R.id.txt_pay);
        txtDel.setOnClickListener(this);
        txtPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_del:
                showDelDialog();
                break;
            case R.id.txt_pay:
                Intent intent = new Intent(mContext, SignupPayActivity.class);
                intent.putExtra("apply_code", applyCode);
                startActivityForResult(intent, 101);
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("报名详情");
        entity = (SignListEntity) getIntent().getSerializableExtra("data");
        // The apply code is kept so the pay button can pass it without touching the entity.
        applyCode = entity.getApplyCode();
        updateUI();
    }

    public void updateUI() {
        // The entity is read from the intent again, so updateUI shows the same data whenever it is
        // called.
        entity = (SignListEntity) getIntent().getSerializableExtra("data");
        getTextView(R.id.txt_name).setText(entity.getCompName());
        getTextView(R.id.txt_run_name).setText(entity.getName());
        getTextView(R.id.txt_card_no).setText(entity.getCardNum());

        // beginDate is parsed as 12 digits, yyyyMMddHHmm, and then split into a yyyy-MM-dd date
        // and an HH:mm time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        // "未知" (unknown) stays on screen when parsing throws, for example on a null or malformed
        // beginDate.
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
        // Two decimals plus the yuan sign, e.g. 88.5 shows as "88.50元".
        getTextView(R.id.txt_price).setText(String.format("%.2f元", entity.getPrice()));
        // paid signups can neither be paid again nor cancelled
        if (entity.getPayStatus() != 0) {
            txtPay.setVisibility(View.GONE);
            txtDel.setVisibility(View.GONE);
        }
    }


    public void showDelDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setTitle("取消报名");
        ab.setMessage("您是否取消\"" + entity.getCompName() + "\"的报名.");
        // "是" (yes) runs delSignUp and closes the dialog; "否" (no) only closes it.
        ab.setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delSignUp();
                dialog.dismiss();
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


    public void delSignUp() {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10053);
        json.addProperty("applyId", entity.getApplyId());
        // The loading dialog is dismissed in both callbacks, so it cannot stay open after the
        // request ends.
        showLoadingDialog();
        new HttpUserApi(mContext).delSignUp(json.toString(), new HttpNoResultResponeListener(this) {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                dismissLoadingDialog();
                showToast("报名取消失败！");
            }

            @Override
            public void responeData() {
                dismissLoadingDialog();
                showToast("报名取消成功！");
                setResultData();
            }
        });
    }

    public void setResultData() {
        Intent intent = new Intent();
        // "apply_code" is the key MySignUpActivity reads to find the row to remove.
        intent.putExtra("apply_code", entity.getApplyCode());
        setResult(RESULT_OK, intent);
        finish();
    }
}
