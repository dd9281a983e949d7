/*
 * Subclasses build a JSON string and call onPostData, which wraps it in a UTF-8 body and posts it
 * through the shared client; typed callers first hand the reply type to their listener. onPostFile
 * sends multipart parameters through the same client. A null handler is replaced by a no-op one,
 * so the reply is received and dropped.
 */
package com.misavio.txmls.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.http.handler.HttpResponeListener;

import java.lang.reflect.Type;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * 接口请求的基类：参数是带msgId的json，作为请求体POST给服务端。
 * 所有请求共用AppContext的客户端，登录后的会话cookie随之带上
 */
public class HttpApi {

    /**
     * Passed to each post, so the client groups the requests under this context, which is what
     * cancelRequests(context, ...) uses.
     */
    protected Context mContext;

    public HttpApi(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * @param type 完整的返回类型，例如CommonResponse&lt;UserInfoEntity&gt;
     */
    protected <T> void onPostData(String url, String params, Type type, HttpResponeListener<T> handler) {
        // Set before posting so the type is already in place when the reply arrives.
        handler.setType(type);
        onPostData(url, params, handler);
    }

    /**
     * handler可为null，此时不关心返回结果
     */
    protected void onPostData(String url, String params, ResponseHandlerInterface handler) {
        StringEntity entity = new StringEntity(params, "UTF-8");
        AppContext.getInstance().getHttpClient().post(mContext, url, entity, "application/json", orEmpty(handler));
    }

    /**
     * 上传文件（multipart）
     */
    protected void onPostFile(String url, RequestParams params, ResponseHandlerInterface handler) {
        AppContext.getInstance().getHttpClient().post(mContext, url, params, orEmpty(handler));
    }

    private ResponseHandlerInterface orEmpty(ResponseHandlerInterface handler) {
        if (handler != null) {
            return handler;
        }
        // Both callbacks are empty, so success and failure are alike ignored.
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        };
    }
}
