package com.misavio.txmls.util.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
                try {
                    final String response = get(url);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onComplete(response);
                        }
                    });
                } catch (final IOException e) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onWeiboException(new WeiboException(e));
                        }
                    });
                }
            }
        }).start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
