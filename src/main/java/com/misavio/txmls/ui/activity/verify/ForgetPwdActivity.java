/*
 * Resets a forgotten password with an SMS code. The user requests a code through the inherited
 * getCode, and responseCode handles the reply. forgetPwd validates the form and posts message
 * 10051 with the typed phone, the code and the new password. initData sets the inherited
 * businessId to 2. A successful reset asks the user to log in again and finishes the screen.
 */
package com.misavio.txmls.ui.activity.verify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.http.ex.HttpVerifyApi;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.view.EditTextWithDelete;
import com.misavio.txmls.util.AndroidBug5497Workaround;
import com.google.gson.JsonObject;
import com.neusoft.app.ui.widget.NeuTextView;
import com.neusoft.app.util.ObjectUtil;
import com.neusoft.app.util.VerifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面
 *
 */
public class ForgetPwdActivity extends VerifyCodeActivity {

    EditTextWithDelete editPwd, editPwd1;

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_forgetpswd);
        // The helper is called after setContentView, so the content view it receives already holds
        // this layout.
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
    }

    @Override
    protected void initView() {
        editPhone = (EditTextWithDelete) findViewById(R.id.edit_phone);
        editCode = (EditTextWithDelete) findViewById(R.id.edit_code);
        txtCode = (NeuTextView) findViewById(R.id.txt_getcode);
        editPwd = (EditTextWithDelete) findViewById(R.id.edit_pwd);
        editPwd1 = (EditTextWithDelete) findViewById(R.id.edit_pwd_sure);
        txtCode.setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_getcode:
                getCode();
                break;
            case R.id.btn_sure:
                forgetPwd();
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("忘记密码");
        businessId = 2;
    }

    @Override
    public void responseCode(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Only retCode 1 counts as success here. Any other code cancels the countdown and
            // shows the server's retDesc. If retDesc is missing, getString throws JSONException,
            // and the catch shows the generic failure toast instead.
            int retCode = json.getInt("retCode");
            if (retCode == 1) {
                showSuccess();
            } else {
                timeCancle();
                showErrorToast(json.getString("retDesc"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            timeCancle();
            showErrorToast("获取验证码失败");
        }
    }

    // 忘记密码时重置密码
    public void forgetPwd()
    {
        // The inherited mobile is checked first, so a user who filled in every field but never
        // requested a code is told to get one. The request itself still sends the typed phone
        // rather than mobile.
        if (TextUtils.isEmpty(mobile)) {
            showErrorToast("请先获取验证码.");
        } else if (ObjectUtil.isNullOrEmpty(editPhone.getText().toString())) {
            showErrorToast("手机号码不能为空");
        } else if (!VerifyUtil.isMobileNO(editPhone.getText().toString())) {
            showErrorToast("请输入正确的手机号码");
        } else if (ObjectUtil.isNullOrEmpty(editCode.getText().toString())) {
            showErrorToast("请输入验证码");
        } else if (TextUtils.isEmpty(editPwd.getText().toString())) {
            showErrorToast("请输入新的密码");
        } else if (TextUtils.isEmpty(editPwd1.getText().toString())) {
            showErrorToast("请输入新的确认密码");
        } else if (!TextUtils.equals(editPwd.getText().toString(), editPwd1.getText().toString())) {
            showErrorToast("两次输入的密码不一致，请重新输入");
        } else {
            JsonObject json = new JsonObject();
            json.addProperty("msgId", 10051);
            json.addProperty("mobile", editPhone.getText().toString().trim());
            json.addProperty("moCode", editCode.getText().toString().trim());
            // The trimmed confirmation value is sent as newpassword. Because both fields matched
            // above, it equals the trimmed first field.
            json.addProperty("newpassword", editPwd1.getText().toString().trim());

            showLoadingDialog();
            HttpVerifyApi api = new HttpVerifyApi(mContext);
            api.forgetPwd(json.toString(), new HttpNoResultResponeListener(this) {
                @Override
                public void responeDataFail(ResponeStatus status, String errMsg) {
                    showLoadDataErr(status, errMsg);
                }

                @Override
                public void responeData() {
                    // The stored "password" preference is not updated here; the toast asks the
                    // user to log in again with the new password.
                    dismissLoadingDialog();
                    showSuccessToast("密码修改成功，请重新登录。");
                    finish();
                }
            });
        }
    }
}
