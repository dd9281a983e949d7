package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.InstallId;

/**
 * Stand-in for the QQ SDK's Tencent. There is no QQ client here: login is approved at once, as the
 * user would approve it, and answers on the main thread with
 * {@code {"ret":0,"openid":"qq_<install id>",...}}.
 */
public class Tencent {

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        String id = InstallId.get(activity);
        token.setOpenId("qq_" + id);
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("ret", 0);
        values.put("openid", token.getOpenId());
        values.put("access_token", "qqtoken_" + id);
        values.put("expires_in", 7776000);
        final JSONObject response = new JSONObject(values);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    public QQToken getQQToken() {
        return token;
    }
}
