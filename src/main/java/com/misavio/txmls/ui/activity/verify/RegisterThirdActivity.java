/*
 * Completes sign-up for a user who arrives from a third-party login. It shows the mobile number
 * passed in the intent, collects an ID number and an email, and on submit posts them with a
 * randomly generated password and the third-party token. The chain is regist, then bindThirdInfo,
 * then login (autoLogin), then uploadHead, and each step starts only from the previous step's
 * success callback. The fields nickName, imgHead, password and token are written early in this
 * chain and read by the later steps, so regist runs initThirdInfo and createPassword before its
 * request goes out.
 */
package com.misavio.txmls.ui.activity.verify;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.http.ex.HttpVerifyApi;
import com.misavio.txmls.http.handler.HttpNoResultResponeListener;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.view.EditTextWithDelete;
import com.misavio.txmls.util.DesEncryptUtil;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.neusoft.app.util.ObjectUtil;
import com.neusoft.app.util.VerifyUtil;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterThirdActivity extends RegisterActivity {

    TextView editPhone;

    /**
     * Third-party avatar URL. It stays empty unless initThirdInfo finds one, and uploadHead skips
     * the upload while it is empty.
     */
    String imgHead = "";
    private String nickName = "";
    private String mobile;
    private String token;
    /**
     * Picks the provider branch in initThirdInfo and the key under which the token is saved: 1, 2,
     * or any other value. It defaults to 1 when the intent has no token_type extra.
     */
    private int token_type;
    /**
     * A new value is made on each regist call. The same value is sent to the server and later
     * saved to preferences in login, so login must not run before regist has set it.
     */
    private String password;
    private final SecureRandom random = new SecureRandom();

    /**
     * Builds a 16-character lowercase hex string from 8 random bytes. Masking with 0xff turns each
     * byte into 0..255 and %02x pads it to two digits: byte -1 becomes 255 and prints as ff, and
     * byte 10 prints as 0a.
     */
    private String createPassword() {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_regist_third);
    }

    @Override
    protected void initView() {

        editPhone = (TextView) findViewById(R.id.edit_phone);
        editPass = (EditTextWithDelete) findViewById(R.id.edit_cardnum);
        editMail = (EditTextWithDelete) findViewById(R.id.edit_email);

        txtPassType = (TextView) findViewById(R.id.txt_zj_type);
        txtPassErr = (TextView) findViewById(R.id.txt_card_err);
        txtCardNum = (TextView) findViewById(R.id.txt_cardnum);

        txtPassType.setOnClickListener(this);
        findViewById(R.id.btn_zhuce).setOnClickListener(this);
        txtCardNum.setOnClickListener(this);


    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("完善个人信息");
        // The token_id, mobile, token_type, code and third_info values all come from the launching
        // intent. The mobile number is only displayed here and is never edited.
        token = getIntent().getStringExtra("token_id");
        mobile = getIntent().getStringExtra("mobile");
        token_type = getIntent().getIntExtra("token_type", 1);
        editPhone.setText(mobile);


    }


    @Override
    public void regist() {

        // Validation stops at the first failure: the ID number must be non-empty before the email
        // format is checked. Both fields are checked untrimmed but sent trimmed.
        if (ObjectUtil.isNullOrEmpty(editPass.getText().toString())) {
            showToast("请输入证件号");
            return;
        }
        if (!VerifyUtil.isEmailFormatte(editMail.getText().toString())) {
            showToast("请输入正确的邮箱地址");
            return;
        }

        // Parsed again on every submit, so nickName and imgHead follow the current third_info
        // extra. The nickName is sent below as realName.
        initThirdInfo(getIntent().getStringExtra("third_info"));
        password = createPassword();

        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10050);
        json.addProperty("email", editMail.getText().toString().trim());
        json.addProperty("mobile", mobile);
        json.addProperty("password", password);
        json.addProperty("identificationno", editPass.getText().toString().trim());
        json.addProperty("code", getIntent().getStringExtra("code"));
        // Sent as type + 1, so a type of 0 goes out as 1.
        json.addProperty("cardType", type + 1);
        json.addProperty("Id", token);
        json.addProperty("type", token_type);
        json.addProperty("realName", nickName);

        // The dialog stays up across both bindThirdInfo and autoLogin; only login's success callback
        // dismisses it.
        showLoadingDialog();
        new HttpVerifyApi(mContext).bindThirdInfo(json.toString(), new HttpNoResultResponeListener(this) {

            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                showLoadDataErr(status, errMsg);
            }

            @Override
            public void responeData() {

                // Saves the token under a provider-specific preference key, using the same
                // token_type branches as initThirdInfo, before the follow-up login starts.
                if (token_type == 1) {
                    preUtil.put("pre_wechat_token", token);
                } else if (token_type == 2) {
                    preUtil.put("pre_sina_token", token);
                } else {
                    preUtil.put("pre_qq_token", token);
                }
                login();
            }

        });

    }


    public void login() {
        new HttpVerifyApi(mContext).autoLogin(new HttpResponeListener<UserInfoEntity>() {

            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                showLoadDataErr(status, errMsg);
            }

            @Override
            public void responeData(UserInfoEntity body) {
                dismissLoadingDialog();

                // The credentials are stored only after autoLogin succeeds, and the user ID is
                // kept encrypted through DesEncryptUtil.
                preUtil.put("login_name", mobile);
                preUtil.put("password", password);
                preUtil.put("userId", DesEncryptUtil.encrypt(body.getID()));
                // uploadHead only starts an asynchronous image load, so the local user info takes
                // the remote avatar URL at once instead of waiting for the upload.
                uploadHead();
                body.setIMAGEPATH(imgHead);
                AppContext.getInstance().setUserInfo(body);
                goback(body);
            }
        });
    }


    public void initThirdInfo(String thirdInfo) {
        if (!ObjectUtil.isNullOrEmpty(thirdInfo)) {
            try {
                JSONObject json = new JSONObject(thirdInfo);
                // Each provider reports the name and avatar under different JSON keys. getString
                // throws when a key is missing, and the catch keeps whatever was assigned before
                // the throw: with nickname present but headimgurl absent, nickName is updated and
                // imgHead stays as it was.
                if (token_type == 1) {
                    nickName = json.getString("nickname");
                    imgHead = json.getString("headimgurl");
                } else if (token_type == 2) {
                    nickName = json.getString("name");
                    imgHead = json.getString("avatar_hd");
                } else {
                    nickName = json.getString("nickname");
                    imgHead = json.getString("figureurl_qq_2");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void uploadHead() {
        if (!ObjectUtil.isNullOrEmpty(imgHead)) {
            // The bitmap loads asynchronously. The upload runs only in the completion callback and
            // only for a non-null bitmap, and no listener reads its result.
            ImageLoader.getInstance().loadImage(imgHead, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        byte[] b = Util.bmpToByteArray(loadedImage, true);
                        RequestParams params = new RequestParams();
                        params.put("file", new ByteArrayInputStream(b));
                        // Uses the application context, which outlives this activity, since the
                        // callback can arrive after the screen has closed.
                        new HttpVerifyApi(getApplicationContext()).uploadThirdHead(params);
                    }
                }

            });
        }
    }
}
