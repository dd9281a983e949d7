/*
 * Receives WeChat SDK callbacks. Each incoming intent goes to the app's IWXAPI, which calls back
 * onReq or onResp on this activity. A successful authorization response stores its code in the
 * static field for another screen to read, and the activity finishes after any response.
 */
package com.misavio.txmls.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.misavio.txmls.application.AppContext;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;

/**
 * 微信回调界面：微信授权登录成功后保存授权码，由 LoginActivity 在 onResume 中取走
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 微信授权码，未授权时为 null
     */
    public static String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the SDK does not handle the intent, no callback will follow, so the activity
        // finishes at once.
        if (!AppContext.getInstance().getWxAPI().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent when the activity instance
        // is reused.
        setIntent(intent);
        AppContext.getInstance().getWxAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            code = ((SendAuth.Resp) resp).code;
        }
        finish();
    }
}
