/*
 * Handles an async HTTP reply whose JSON carries only a status and turns it into one of three
 * outcomes for the subclass: success, a login prompt, or a failure tagged with a ResponeStatus.
 * The library calls the byte-array onSuccess, which decodes the body to text and passes it to the
 * string onSuccess for parsing. Transport failures arrive in onFailure instead. The activity given
 * to the constructor is used only to start LoginActivity when the return code is 0.
 */
package com.misavio.txmls.http.handler;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.misavio.txmls.ui.activity.verify.LoginActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.neusoft.app.util.LogUtil;

import cz.msebera.android.httpclient.Header;

public abstract class HttpNoResultResponeListener extends AsyncHttpResponseHandler {

    FragmentActivity mContext;

    public HttpNoResultResponeListener(FragmentActivity context) {
        this.mContext = context;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The bytes are decoded with the platform default charset.
        onSuccess(new String(responseBody));
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
    }

    public void onSuccess(String content) {
        LogUtil.i(content);
        try {
            Gson gson = new Gson();
            CommonResponse body = gson.fromJson(content, CommonResponse.class);
            if (body.getRetCode() == 1) {
                responeData();
            } else if (body.getRetCode() == 0) {
                mContext.startActivityForResult(
                        new Intent(mContext, LoginActivity.class), LoginActivity.LOGIN_REQUEST_CODE);
            } else {
                responeDataFail(ResponeStatus.NO_DATA_BACK, body.getRetDesc());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This catch also covers exceptions thrown by the subclass's responeData, which are
            // then reported as a decode error.
            responeDataFail(ResponeStatus.NO_DATA_DECORD_ERROR, "");
        }
    }

    public abstract void responeData();

    public abstract void responeDataFail(ResponeStatus status, String errMsg);

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        responeDataFail(ResponeStatus.NO_SERVER_RESPONE,"");
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
