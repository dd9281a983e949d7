/*
 * Registers a new account and logs it in straight away, then returns RESULT_OK to the caller. The
 * steps run in a fixed order. The register button first checks the ID number locally when type is
 * 0, then asks the server whether the number is free (msgId 10031). Only on success does regist()
 * validate the other fields and send msgId 10001, and only after that does requestData() log in
 * with the phone number and password (msgId 10002). The class relies on editPhone, editCode,
 * txtCode, getCode and timeCancle inherited from VerifyCodeActivity, and responseCode handles the
 * reply to the verification-code request.
 */
package com.misavio.txmls.ui.activity.verify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.http.ex.HttpVerifyApi;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.common.CommonWebActivity;
import com.misavio.txmls.ui.view.EditTextWithDelete;
import com.misavio.txmls.util.AndroidBug5497Workaround;
import com.misavio.txmls.util.DesEncryptUtil;
import com.misavio.txmls.util.IDCardUtil;
import com.google.gson.JsonObject;
import com.neusoft.app.ui.widget.NeuTextView;
import com.neusoft.app.util.ObjectUtil;
import com.neusoft.app.util.VerifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends VerifyCodeActivity {

    /**
     * editPass holds the identity document number, not a password; it is bound to edit_cardnum and
     * sent as identificationno.
     */
    EditTextWithDelete editMail, editPass, editPwd, editPwdSure;
    TextView txtPassType, txtPassErr, txtCardNum;
    /**
     * type is an index into arr, and the server gets type + 1, so 身份证 is sent as cardType 1 and
     * 台胞证 as 4.
     */
    String[] arr = new String[]{"身份证", "护照", "军官证", "台胞证"};
    /**
     * Stays 0 until a type is picked, so the ID-card format check applies by default.
     */
    int type = 0;

    private ImageView imgCheck;

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_regist);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
    }

    @Override
    protected void initView() {
        editPhone = (EditTextWithDelete) findViewById(R.id.edit_phone);
        editCode = (EditTextWithDelete) findViewById(R.id.edit_code);
        editPass = (EditTextWithDelete) findViewById(R.id.edit_cardnum);
        editPwd = (EditTextWithDelete) findViewById(R.id.edit_pwd);
        editMail = (EditTextWithDelete) findViewById(R.id.edit_email);
        editPwdSure = (EditTextWithDelete) findViewById(R.id.edit_pwd_sure);
        txtPassType = (TextView) findViewById(R.id.txt_zj_type);
        txtPassErr = (TextView) findViewById(R.id.txt_card_err);
        txtCode = (NeuTextView) findViewById(R.id.txt_getcode);
        imgCheck = (ImageView) findViewById(R.id.img_check);
        txtCardNum = (TextView) findViewById(R.id.txt_cardnum);

        txtPassType.setOnClickListener(this);
        txtCode.setOnClickListener(this);
        imgCheck.setOnClickListener(this);
        findViewById(R.id.txt_xieyi).setOnClickListener(this);
        findViewById(R.id.btn_zhuce).setOnClickListener(this);
        txtCardNum.setOnClickListener(this);
        // The agreement box starts checked, and regist() stops while it is unchecked.
        imgCheck.setSelected(true);
        // Clearing the number also clears the "unavailable" message set by the server check.
        editPass.setOnClearListener(new EditTextWithDelete.OnClearListener() {
            @Override
            public void onClear() {
                txtPassErr.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 获取验证码
            case R.id.txt_getcode:
                getCode();
                break;
            // 注册
            case R.id.btn_zhuce:
                // Registration starts with the document check. regist() is reached only from that
                // check's success callback.
                String cardno = editPass.getText().toString().trim();
                chechCardNo(cardno);
                break;
            // 选择证件类型
            case R.id.txt_zj_type:
                showPassType();
                break;
            case R.id.txt_cardnum:
                // This label can only be tapped before a type is chosen, because showPassType
                // hides it and shows editPass.
                showToast("请先选择证件类型");
                break;
            case R.id.img_check:
                if (!imgCheck.isSelected()) {
                    imgCheck.setSelected(true);
                } else {
                    imgCheck.setSelected(false);
                }
                break;
            case R.id.txt_xieyi:
                Intent toXy = new Intent(mContext, CommonWebActivity.class);
                toXy.putExtra("type", CommonWebActivity.REGIST_XIEYI_TYPE);
                startActivity(toXy);
                break;
            default:
                break;
        }
    }

    /**
     * A retCode of 1 means the code was sent. Any other value, or a reply that cannot be parsed,
     * shows an error and calls timeCancle.
     */
    @Override
    public void responseCode(String result) {
        try {
            JSONObject jb = new JSONObject(result);
            if (jb.getInt("retCode") == 1) {
                showSuccess();
            } else {
                showErrorToast(jb.getString("retDesc"));
                timeCancle();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            timeCancle();
            showErrorToast("获取验证码失败");
        }
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("注册");
    }

    /**
     * 证件类别选择
     */
    public void showPassType() {
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setTitle("请选择证件类型");
        // The dialog always opens with item 0 preselected, whichever type was picked before.
        ab.setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                type = which;
                dialog.dismiss();
                // The number is cleared only when the type really changes; for example, switching
                // from 身份证 to 护照 empties it, while picking the same type again keeps it.
                if (!arr[which].equals(txtPassType.getText().toString())) {
                    txtPassType.setText(arr[which]);
                    editPass.setText("");
                }
                editPass.setVisibility(View.VISIBLE);
                txtCardNum.setVisibility(View.GONE);
            }
        });
        ab.create().show();
    }

    /**
     * 如果选择身份证则 验证身份证
     */
    public void chechCardNo(String cardno) {
        // Only type 0 is format-checked locally. Other types go to the server as typed, even when
        // empty; regist() rejects an empty number only after the server check has passed.
        if (type == 0 && !IDCardUtil.isIDCard(cardno)) {
            showToast("请输入有效的身份证号码");
        } else {
            JsonObject json = new JsonObject();
            json.addProperty("msgId", 10031);
            json.addProperty("identificationno", cardno);
            new HttpVerifyApi(mContext).checkCardNo(json.toString(),
                    new HttpNoResultResponeListener(this) {

                        @Override
                        public void responeDataFail(ResponeStatus status,
                                                    String result) {
                            showLoadDataErr(status, result);
                            // Every failure status, not just a duplicate, marks the number as
                            // unavailable.
                            txtPassErr.setText("证件号不可用");
                            showToast("该证件号在系统中已存在，请联系田协核实");
                        }

                        @Override
                        public void responeData() {
                            txtPassErr.setText("");
                            regist();
                        }
                    });
        }
    }

    /**
     * 注册
     */
    public void regist() {
        // Checks run in a fixed order, and the first one that fails shows its toast and stops
        // registration.
        if (ObjectUtil.isNullOrEmpty(editPhone.getText().toString())) {
            showToast("手机号码不能为空");
        } else if (!VerifyUtil.isMobileNO(editPhone.getText().toString())) {
            showToast("请输入正确的手机号码");
        } else if (ObjectUtil.isNullOrEmpty(editCode.getText().toString())) {
            showToast("请输入验证码");
        } else if (ObjectUtil.isNullOrEmpty(editPass.getText().toString())) {
            showToast("请输入证件号");
        } else if (!VerifyUtil.isEmailFormatte(editMail.getText().toString())) {
            showToast("请输入正确的邮箱地址");
        } else if (ObjectUtil.isNullOrEmpty(editPwd.getText().toString())) {
            showToast("请输入密码");
        } else if (!editPwd.getText().toString()
                .equals(editPwdSure.getText().toString())) {
            showToast("两次输入的密码不一致");
        } else if (!VerifyUtil.isPwdFormat(editPwd.getText().toString()
                .trim())) {
            showToast("密码必须由字母 数字或下划线组成,长度为6到16位");
        } else if (!imgCheck.isSelected()) {
            showToast("请阅读并同意《用户协议》");
        } else {
            JsonObject json = new JsonObject();
            json.addProperty("msgId", 10001);
            json.addProperty("email", editMail.getText().toString().trim());
            json.addProperty("mobile", editPhone.getText().toString().trim());
            json.addProperty("password", editPwd.getText().toString().trim());
            json.addProperty("identificationno", editPass.getText().toString()
                    .trim());
            json.addProperty("code", editCode.getText().toString().trim());
            json.addProperty("cardType", type + 1);
            // The dialog stays up through registration and the login that follows, and is
            // dismissed in requestData's success callback.
            showLoadingDialog();
            new HttpVerifyApi(mContext).register(json.toString(),
                    new HttpNoResultResponeListener(this) {

                        @Override
                        public void responeDataFail(ResponeStatus status,
                                                    String result) {
                            showLoadDataErr(status, result);
                        }

                        @Override
                        public void responeData() {
                            requestData();
                        }
                    });
        }
    }

    public void requestData() {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10002);
        // The mobile number serves as the user name. The keys saved on success are the ones
        // LoginActivity.initData prefills when login_type is 4.
        json.addProperty("userName", editPhone.getText().toString().trim());
        json.addProperty("password", editPwd.getText().toString().trim());
        new HttpVerifyApi(mContext).login(json.toString(),
                new HttpResponeListener<UserInfoEntity>() {
                    @Override
                    public void responeDataFail(ResponeStatus status,
                                                String result) {
                        showLoadDataErr(status, result);
                    }

                    @Override
                    public void responeData(UserInfoEntity body) {
                        dismissLoadingDialog();
                        showSuccessToast("注册成功");
                        preUtil.put("login_name",
                                editPhone.getText().toString().trim());
                        preUtil.put("password", editPwd.getText().toString()
                                .trim());
                        preUtil.put("userId", DesEncryptUtil.encrypt(body.getID()));
                        AppContext.getInstance().setUserInfo(body);
                        goback(body);
                    }
                });
    }

    /**
     * RESULT_OK is what LoginActivity.onActivityResult treats as a finished login, so that screen
     * closes too.
     */
    public void goback(UserInfoEntity body) {
        setResult(RESULT_OK);
        finish();
    }

}
