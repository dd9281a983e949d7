/*
 * Posts a JSON string as the request body through the OkHttp-based request builder.
 */
package com.misavio.txmls.http.news;

import com.neusoft.app.httputil.callback.GenericsCallback;
import com.neusoft.app.httputil.request.OtherRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 资讯接口的请求
 */
public class HttpUtil {

    /**
     * 以application/json请求体POST，结果在主线程交给callback
     */
    public static void postJson(String url, String json, GenericsCallback<?> callback) {
        // The charset in the media type makes OkHttp encode json as UTF-8.
        new OtherRequest(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json), null, "POST", url, null, null, null, 0).build().execute(callback);
    }
}
