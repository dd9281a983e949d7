/*
 * Fetches a Weibo user profile by uid using the stored access token. Each call to show runs the
 * blocking SyncHttpRequest on a new thread and posts the outcome through mHandler to the main
 * looper, so the listener always runs on the main thread.
 */
package com.misavio.txmls.util.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import com.neusoft.app.http.sync.SyncHttpRequest;

import java.io.IOException;

/**
 * 新浪微博开放接口：用户信息
 */
public class SinaWeiboAPI {

    private static final String URL_USERS_SHOW = "https://api.weibo.com/2/users/show.json";

    private final Oauth2AccessToken mAccessToken;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SinaWeiboAPI(Context ctx, String appKey, Oauth2AccessToken accessToken) {
        this.mAccessToken = accessToken;
    }

    /**
     * 在子线程请求用户信息，结果（原始 JSON）在主线程交给 listener
     */
    public void show(long uid, final RequestListener listener) {
        final String url = URL_USERS_SHOW + "?uid=" + uid + "&access_token=" + mAccessToken.getToken();
        new Thread(new Runnable() {

            @Override
            public void run() {
                final String response = SyncHttpRequest.get(url).body();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // body returns null both for network errors and for non-2xx statuses. The
                        // two cases therefore cannot be told apart here, and both become a
                        // WeiboException wrapping an IOException.
                        if (response != null) {
                            listener.onComplete(response);
                        } else {
                            listener.onWeiboException(new WeiboException(new IOException("users/show " + url)));
                        }
                    }
                });
            }
        }).start();
    }
}
