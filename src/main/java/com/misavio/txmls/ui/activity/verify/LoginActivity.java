/*
 * Signs a user in, either with a typed user name and password or through a WeChat, Weibo or QQ
 * account, and returns RESULT_OK to its caller once the server sends back a user. The password and
 * third-party buttons each store a numeric login_type in preUtil (1 WeChat, 2 Weibo, 3 QQ, 4
 * password), which initData reads on the next launch to decide whether to prefill saved
 * credentials. Each third-party path ends in loginThird, which sends the provider's user id and
 * type to the server. A NO_DATA_BACK reply opens BindMobileActivity instead. Every successful path
 * stores the encrypted user id, sets the app-wide user info and closes through setLoginResult.
 */
package com.misavio.txmls.ui.activity.verify;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.http.ex.HttpVerifyApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.view.EditTextWithDelete;
import com.misavio.txmls.util.AndroidBug5497Workaround;
import com.misavio.txmls.util.DesEncryptUtil;
import com.misavio.txmls.util.share.SinaWeiboAPI;
import com.misavio.txmls.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.neusoft.app.http.sync.SyncHttpRequest;
import com.neusoft.app.util.LogUtil;
import com.neusoft.app.util.ObjectUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 登陆界面
 */
public class LoginActivity extends BaseActivity {

    private EditTextWithDelete editName, editPwd;

    /**
     * REGISTER_REQUEST_CODE lets onActivityResult tell a finished registration apart from other
     * results.
     */
    public static final int LOGIN_REQUEST_CODE = 1, REGISTER_REQUEST_CODE = 2;
    /**
     * Created with the activity on the main thread, so runnables posted to it from the WeChat
     * worker thread run on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_login);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
    }

    @Override
    protected void initView() {
        editName = (EditTextWithDelete) findViewById(R.id.edit_name);
        editPwd = (EditTextWithDelete) findViewById(R.id.edit_pwd);
        findViewById(R.id.txt_zhuce).setOnClickListener(this);
        findViewById(R.id.txt_forget).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.img_login_wx).setOnClickListener(this);
        findViewById(R.id.img_login_qq).setOnClickListener(this);
        findViewById(R.id.img_login_sina).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 忘记密码
            case R.id.txt_forget:
                startActivity(mContext, ForgetPwdActivity.class);
                break;
            // 登录
            case R.id.btn_login:
                // Stored before login() validates the input, so the type is remembered even when
                // the input is rejected.
                preUtil.put("login_type", 4);
                login();
                break;
            // 注册
            case R.id.txt_zhuce:

                Intent it1 = new Intent(mContext, RegisterActivity.class);
                startActivityForResult(it1, REGISTER_REQUEST_CODE);
                break;
            case R.id.img_login_wx:
                preUtil.put("login_type", 1);
                loginWX();
                break;
            case R.id.img_login_qq:
                preUtil.put("login_type", 3);
                // The QQ login result arrives in BaseUiListener.onComplete.
                AppContext.getInstance().getQQSDK().login(this, "all", new BaseUiListener());
                break;
            case R.id.img_login_sina:
                preUtil.put("login_type", 2);
                loginSina();
                break;
            default:
                break;
        }
    }

    private AuthInfo mAuthInfo;
    /**
     * Kept only so onActivityResult can pass the authorization result back to the Weibo SDK; it is
     * set to null after one pass.
     */
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;

    private void loginSina() {
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        // The outcome comes back through onActivityResult, authorizeCallBack and then
        // AuthListener.
        mSsoHandler.authorize(new AuthListener());
    }

    private void loginWX() {

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // No listener is attached here; the code from WXEntryActivity is picked up in onResume
        // when this screen returns to the foreground.
        AppContext.getInstance().getWxAPI().sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WXEntryActivity.code is a shared static field, so it is cleared after use to keep a
        // later resume from exchanging the same code a second time.
        if (WXEntryActivity.code != null) {
            loadWXUserInfo(WXEntryActivity.code);
            WXEntryActivity.code = null;
        }
    }

    /**
     * Makes two blocking HTTP GETs on a new thread: the code is exchanged for access_token and
     * openid, and those fetch the profile JSON. The profile's openid is passed to loginThird with
     * type 1 on the main thread. A null body, a missing key or bad JSON only dismisses the loading
     * dialog.
     */
    private void loadWXUserInfo(final String code) {
        this.showLoadingDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code
                        + "&grant_type=authorization_code";
                SyncHttpRequest request = SyncHttpRequest.get(accessTokenUrl);
                String result = request.body();
                if (result != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        final String accessToken = jsonObj.getString("access_token");
                        String openId = jsonObj.getString("openid");
                        String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
                        final String wxUserInfo = SyncHttpRequest.get(userInfoUrl).body();
                        // The account id is the openid taken from the profile reply, not the one
                        // from the token reply.
                        final String token = new JSONObject(wxUserInfo).getString("openid");
                        // loginThird works with views and dialogs, so it is posted back to the
                        // main thread.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                loginThird(token, 1, wxUserInfo);
                            }
                        });
                    } catch (Exception e) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                dismissLoadingDialog();
                            }
                        });
                    }
                } else {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });

                }

            }
        }).start();

    }

    /**
     * type follows the login_type numbers (1 WeChat, 2 Weibo, 3 QQ). thirdInfo is the raw profile
     * JSON and is forwarded only when the account has to be bound to a phone number.
     */
    public void loginThird(final String token, final int type, final String thirdInfo) {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10040);
        json.addProperty("Id", token);
        json.addProperty("type", type);

        new HttpVerifyApi(mContext).loginThird(json.toString(), new HttpResponeListener<UserInfoEntity>() {

            @Override
            public void responeDataFail(ResponeStatus status, String result) {
                dismissLoadingDialog();
                // Any other failure status only closes the dialog and gives no message.
                if (status == ResponeStatus.NO_DATA_BACK) {
                    Intent intent = new Intent(mContext, BindMobileActivity.class);
                    intent.putExtra("token_id", token);
                    intent.putExtra("third_type", type);
                    intent.putExtra("third_info", thirdInfo);
                    // Request code 2 equals REGISTER_REQUEST_CODE, so a RESULT_OK from the bind
                    // screen also reaches setLoginResult in onActivityResult.
                    startActivityForResult(intent, 2);
                }
            }

            @Override
            public void responeData(UserInfoEntity body) {
                dismissLoadingDialog();
                // Only the encrypted form of the server's user id is stored.
                preUtil.put("userId", DesEncryptUtil.encrypt(body.getID()));
                // Every type other than 1 or 2 is saved under the QQ key.
                if (type == 1) {
                    preUtil.put("pre_wechat_token", token);
                } else if (type == 2) {
                    preUtil.put("pre_sina_token", token);
                } else {
                    preUtil.put("pre_qq_token", token);
                }
                AppContext.getInstance().setUserInfo(body);
                setLoginResult();
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("登录");
        // Defaults to 4 when nothing has been saved, so a first launch shows the password form.
        int type = preUtil.getInt("login_type", 4);
        if (type == 4) {
            editName.setText(preUtil.getString("login_name", ""));
            editPwd.setText(preUtil.getString("password", ""));
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Empty checks run before any request; the password is sent exactly as typed, while the
        // values saved on success are trimmed.
        if (ObjectUtil.isNullOrEmpty(editName.getText().toString())) {
            showToast("用户名不能为空");
        } else if (ObjectUtil.isNullOrEmpty(editPwd.getText().toString())) {
            showToast("密码不能为空");
        } else {
            JsonObject json = new JsonObject();
            json.addProperty("msgId", 10002);
            json.addProperty("userName", editName.getText().toString());
            json.addProperty("password", editPwd.getText().toString());
            showLoadingDialog();
            new HttpVerifyApi(mContext).login(json.toString(), new HttpResponeListener<UserInfoEntity>() {

                @Override
                public void responeDataFail(ResponeStatus status, String result) {
                    showLoadDataErr(status, result);
                }

                @Override
                public void responeData(UserInfoEntity body) {
                    dismissLoadingDialog();
                    preUtil.put("login_name", editName.getText().toString().trim());
                    preUtil.put("password", editPwd.getText().toString().trim());
                    preUtil.put("userId", DesEncryptUtil.encrypt(body.getID()));
                    AppContext.getInstance().setUserInfo(body);
                    setLoginResult();
                }
            });
        }
    }


    /**
     * The single exit point for password login, third-party login, registration and phone binding.
     */
    public void setLoginResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterActivity logs the new user in before returning RESULT_OK, so this screen closes
        // as logged in too.
        if (requestCode == REGISTER_REQUEST_CODE && resultCode == RESULT_OK) {
            setLoginResult();
        }
        // While a Weibo handler exists, every activity result is forwarded to it. Dropping it
        // afterwards keeps a later result from being forwarded again.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            mSsoHandler = null;
        }
    }

    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            showLoadingDialog();
            LogUtil.e("--1->");
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                SinaWeiboAPI mSinaWeiboApi = new SinaWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY", mAccessToken);
                // The uid string is parsed to a long, and the user profile JSON is then delivered
                // to SinaRequestListener.
                mSinaWeiboApi.show(Long.parseLong(mAccessToken.getUid()), new SinaRequestListener());
            } else {
                LogUtil.e("-2-->");
            }
        }

        @Override
        public void onCancel() {
            LogUtil.e("--onCancel->");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
        }

    }

    private class SinaRequestListener implements RequestListener {
        public void onComplete(String response) {
            if (response != null) {
                try {
                    // The numeric Weibo id, turned into a string, becomes the token for loginThird
                    // with type 2.
                    long id = new JSONObject(response).getLong("id");
                    loginThird(id + "", 2, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public void onWeiboException(WeiboException e) {
        }
    }

    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            showLoadingDialog();
            try {
                JSONObject jb = new JSONObject(String.valueOf(response));
                // A ret of 0 marks a successful QQ login. The openid is captured here because the
                // profile request that follows calls back with only the profile object.
                if (jb.getInt("ret") == 0) {
                    final String openId = jb.getString("openid");
                    UserInfo info = new UserInfo(getApplicationContext(), AppContext.getInstance().getQQSDK().getQQToken());
                    info.getUserInfo(new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            // Type 3 stores the token under pre_qq_token once the server accepts
                            // it.
                            loginThird(openId, 3, String.valueOf(o));
                        }

                        @Override
                        public void onError(UiError error) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dismissLoadingDialog();
            }
        }


        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }

}
