package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import standin.InstallId;

/**
 * Stand-in for the Weibo SDK's SsoHandler. There is no Weibo client here: authorize is approved at
 * once, as the user would approve it, and completes on the main thread with a bundle holding
 * {@code uid} (a decimal number made from the install id), {@code access_token} and
 * {@code expires_in}. Nothing comes back through onActivityResult, so authorizeCallBack has nothing
 * to do.
 */
public class SsoHandler {

    private final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        String id = InstallId.get(activity);
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(Long.parseLong(id.substring(0, 12), 16)));
        values.putString("access_token", "wbtoken_" + id);
        values.putString("expires_in", "157679999");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
