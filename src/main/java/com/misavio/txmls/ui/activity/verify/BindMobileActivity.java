/*
 * Binds a phone number to a third-party login. The user requests a verification code through the
 * inherited getCode, and responseCode reacts to the server's reply. bindThird then posts the
 * mobile, code, token id and type as message 10042. On success the user info is saved to
 * preferences and AppContext, and the screen returns RESULT_OK. A no-data reply other than the
 * wrong-code message opens RegisterThirdActivity with request code 2, and onActivityResult closes
 * this screen with RESULT_OK once that activity succeeds.
 */
package com.misavio.txmls.ui.activity.verify;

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
import com.misavio.txmls.ui.view.EditTextWithDelete;
import com.misavio.txmls.util.DesEncryptUtil;
import com.google.gson.JsonObject;
import com.neusoft.app.ui.widget.NeuButton;
import com.neusoft.app.ui.widget.NeuTextView;
import com.neusoft.app.util.ObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录，跳转绑定手机号的页面
 */
public class BindMobileActivity extends VerifyCodeActivity {
    /**
     * Token id and third-party type are read from the launching intent in initData, with type
     * defaulting to 1. They are sent with the bind request, forwarded to registration, and type
     * picks the preference key that keeps the token.
     */
    private String tokenId;
    private int type;
    NeuButton btnBind;

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_bind_mobile);
    }

    @Override
    protected void initView() {
        editPhone = (EditTextWithDelete) findViewById(R.id.edit_phone);
        txtCode = (NeuTextView) findViewById(R.id.txt_getcode);
        editCode = (EditTextWithDelete) findViewById(R.id.edit_code);
        btnBind = (NeuButton) findViewById(R.id.btn_zhuce);

        txtCode.setOnClickListener(this);
        btnBind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.txt_getcode:
                getCode();
                break;
            case R.id.btn_zhuce:
                bindThird();
                break;
        }
    }

    /**
     * retCode 1 and 3 are both treated as success. Any other code cancels the countdown and shows
     * the failure toast, as does a reply that is not valid JSON or has no integer retCode.
     */
    @Override
    public void responseCode(String response) {
        try {
            JSONObject json=new JSONObject(response);
            int retCode=json.getInt("retCode");
            if(retCode==1){
                showSuccess();
            }
            else if(retCode==3){
                showSuccess();
            }
            else
            {
                timeCancle();
                showErrorToast("获取验证码失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            timeCancle();
            showErrorToast("获取验证码失败");
        }
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("绑定账号");
        businessId=3;
        tokenId=getIntent().getStringExtra("token_id");
        type=getIntent().getIntExtra("third_type", 1);
    }

    public void bindThird()
    {
        // Checks run in order and stop at the first failure. The typed phone is only checked for
        // emptiness, while the inherited mobile field must also be non-empty. It is mobile, not
        // the typed phone, that is sent and forwarded.
        if (ObjectUtil.isNullOrEmpty(editPhone.getText().toString())) {
            showToast("请输入手机号码");
        } else if (ObjectUtil.isNullOrEmpty(mobile)) {
            showToast("请获取验证码");
        } else if (ObjectUtil.isNullOrEmpty(editCode.getText().toString().trim())) {
            showToast("请输入正确的验证码");
        }  else {
            JsonObject json=new JsonObject();
            json.addProperty("msgId",10042);
            json.addProperty("mobile",mobile);
            json.addProperty("Id",tokenId);
            json.addProperty("type",type);
            json.addProperty("code",editCode.getText().toString().trim());
            HttpVerifyApi api=new HttpVerifyApi(mContext);
            api.bindThird(json.toString(), new HttpResponeListener<UserInfoEntity>() {

                @Override
                public void responeDataFail(ResponeStatus status, String errMsg) {
                    // A NO_DATA_BACK status sends the user to RegisterThirdActivity with the same
                    // mobile, token, type, third_info and trimmed code, unless its message is the
                    // wrong-code text. Every other failure, including that message, goes to
                    // showLoadDataErr.
                    if(status== ResponeStatus.NO_DATA_BACK&&!"输入的验证码不正确".equals(errMsg)){
                        dismissLoadingDialog();
                        Intent intent=new Intent(mContext, RegisterThirdActivity.class);
                        intent.putExtra("mobile",mobile);
                        intent.putExtra("token_id",tokenId);
                        intent.putExtra("token_type", type);
                        intent.putExtra("third_info",getIntent().getStringExtra("third_info"));
                        intent.putExtra("code",editCode.getText().toString().trim());
                        startActivityForResult(intent,2);
                    }
                    else
                        showLoadDataErr(status, errMsg);
                }

                @Override
                public void responeData(UserInfoEntity body) {
                    dismissLoadingDialog();
                    showSuccessToast("绑定成功");
                    // The login name saved is the trimmed phone field, not mobile. The user id is
                    // stored only after passing through DesEncryptUtil.encrypt.
                    preUtil.put("login_name",editPhone.getText().toString().trim());
                    preUtil.put("userId", DesEncryptUtil.encrypt(body.getID()));
                    // Type 1 keeps the token under pre_wechat_token and 2 under pre_sina_token.
                    // Any other value falls to pre_qq_token.
                    if (type == 1) {
                        preUtil.put("pre_wechat_token",tokenId);
                    }else if(type ==2){
                        preUtil.put("pre_sina_token",tokenId);
                    }else {
                        preUtil.put("pre_qq_token",tokenId);
                    }
                    AppContext.getInstance().setUserInfo(body);
                    goback();
                }
            });
        }
    }
    public void goback()
    {
        setResult(Activity.RESULT_OK);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the registration launch in bindThird. Only RESULT_OK finishes
        // this screen, so backing out of registration leaves the user here to try again.
        if(requestCode==2)
        {
            if(resultCode== Activity.RESULT_OK)
            {
                goback();
            }
        }
    }

}
