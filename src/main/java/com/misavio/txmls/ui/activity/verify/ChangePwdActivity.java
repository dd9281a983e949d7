/*
 * Changes the password from three fields. changePwd checks the old, new and confirmation values in
 * order, then posts message 10003 with the trimmed old and new passwords while a loading dialog
 * shows. On success it stores the new password under the "password" preference and closes the
 * screen; on failure it passes status and message to showLoadDataErr.
 */
package com.misavio.txmls.ui.activity.verify;

import android.os.Bundle;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.http.ex.HttpVerifyApi;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.view.EditTextWithDelete;
import com.google.gson.JsonObject;
import com.neusoft.app.util.ObjectUtil;
import com.neusoft.app.util.VerifyUtil;

/**
 * 修改密码页面
 */
public class ChangePwdActivity extends BaseActivity {

    private EditTextWithDelete editOld,editNew,editNewSure;

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_change_password);
    }

    @Override
    protected void initView() {
        editOld=(EditTextWithDelete) findViewById(R.id.edit_pwd_old);
        editNew=(EditTextWithDelete) findViewById(R.id.edit_pwd);
        editNewSure=(EditTextWithDelete) findViewById(R.id.edit_pwd_sure);
        findViewById(R.id.btn_zhuce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePwd();
            }
        });
    }
    public void changePwd()
    {
        if (ObjectUtil.isNullOrEmpty(editOld.getText().toString())) {
            showToast("旧密码不能为空");
        } else if (ObjectUtil.isNullOrEmpty(editNew.getText().toString())) {
            showToast("新密码不能为空");
        }else if(!editNewSure.getText().toString().equals(editNew.getText().toString())){
            showToast("两次输入的密码不一致");
        }else if (!VerifyUtil.isPwdFormat(editNew.getText().toString().trim())) {
            showToast("密码必须由字母 数字或下划线组成,长度为6到16位");
        } else {
            JsonObject json=new JsonObject();
            json.addProperty("msgId",10003);
            json.addProperty("oldPassword",editOld.getText().toString().trim());
            json.addProperty("newPassword",editNew.getText().toString().trim());
            showLoadingDialog();
            HttpVerifyApi api=new HttpVerifyApi(mContext);
            api.changePwd(json.toString(),new HttpNoResultResponeListener(this) {
                @Override
                public void responeDataFail(ResponeStatus status, String errMsg) {
                    showLoadDataErr(status, errMsg);
                }

                @Override
                public void responeData() {
                    dismissLoadingDialog();
                    showSuccessToast("密码修改成功");
                    // The "password" key is overwritten with the same trimmed value that was sent,
                    // so later reads of it match the new server password.
                    preUtil.put("password", editNew.getText().toString().trim());
                    finish();
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("修改密码");
    }
}
