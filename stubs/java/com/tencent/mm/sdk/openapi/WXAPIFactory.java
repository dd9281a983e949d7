package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import standin.InstallId;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory (old package com.tencent.mm.sdk.openapi). There is no
 * WeChat client here: a sign-in request is approved at once, as the user would approve it, by
 * opening the app's {@code <package>.wxapi.WXEntryActivity} with an intent that
 * {@link IWXAPI#handleIntent} turns into a {@link SendAuth.Resp} (ERR_OK, code
 * {@code "wxcode_" + install id}). Every request, a share included, is kept in {@link #lastReq}.
 */
public final class WXAPIFactory {

    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_code";

    /** The last request sent through any IWXAPI. */
    public static BaseReq lastReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {

            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                if (req instanceof SendAuth.Req) {
                    Intent intent = new Intent();
                    intent.setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(EXTRA_CODE, "wxcode_" + InstallId.get(app));
                    app.startActivity(intent);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String code = intent.getStringExtra(EXTRA_CODE);
                if (code == null) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = code;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
