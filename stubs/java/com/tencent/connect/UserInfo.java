package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the QQ SDK's UserInfo: getUserInfo answers on the main thread with
 * {@code {"ret":0,"nickname":"QQ用户<last 4 of the openid>","figureurl_qq_2":<avatar>}}, or with
 * an error when the token has no openid (no login yet).
 */
public class UserInfo {

    private static final String AVATAR = "http://www.sports-portal.example/newsapp/upload/avatar_third.png";

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String openId = token.getOpenId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openId == null) {
                    listener.onError(new UiError(100030, "用户未登录", null));
                    return;
                }
                Map<String, Object> values = new LinkedHashMap<>();
                values.put("ret", 0);
                values.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
                values.put("figureurl_qq_2", AVATAR);
                listener.onComplete(new JSONObject(values));
            }
        });
    }
}
