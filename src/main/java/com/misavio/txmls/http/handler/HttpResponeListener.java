package com.misavio.txmls.http.handler;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.neusoft.app.util.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

/**
 * Generic counterpart of the no-result listener: the reply text is parsed into a CommonResponse<T>
 * using the Type given through setType, and on a return code of 1 its retObj goes to responeData.
 * Any other code, including 0, becomes a NO_DATA_BACK failure carrying retDesc, and no login
 * screen is opened.
 */
public abstract class HttpResponeListener<T> extends AsyncHttpResponseHandler {

    private Type type;

    /**
     * Must be called before the reply arrives, since onSuccess parses with this Type; a Gson
     * TypeToken such as new TypeToken<CommonResponse<Foo>>(){}.getType() supplies the full generic
     * type.
     */
    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(new String(responseBody));
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
    }

    public void onSuccess(String content) {
        LogUtil.i(content);
        try {
            Gson gson = new Gson();
            CommonResponse<T> body = gson.fromJson(content, type);
            if (body.getRetCode() == 1) {
                responeData(body.getRetObj());
            } else {
                responeDataFail(ResponeStatus.NO_DATA_BACK, body.getRetDesc());
            }
        } catch (Exception e) {
            e.printStackTrace();
            responeDataFail(ResponeStatus.NO_DATA_DECORD_ERROR, "");
        }
    }

    public abstract void responeData(T retData);

    public abstract void responeDataFail(ResponeStatus status, String errMsg);

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        responeDataFail(ResponeStatus.NO_SERVER_RESPONE, "");
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
