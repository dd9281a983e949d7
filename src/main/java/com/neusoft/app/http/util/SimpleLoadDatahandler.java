package com.neusoft.app.http.util;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Hands the response body on as text. Subclasses override the one-argument onSuccess and
 * onFailure; both do nothing here.
 */
public class SimpleLoadDatahandler extends AsyncHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		onSuccess(new String(responseBody));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// Status 0 means no response arrived, so it is reported as a network error.
		onFailure(statusCode == 0 ? "网络连接异常..." : "服务器连接异常，稍后再试");
	}

	public void onSuccess(String content) {

	}

	public void onFailure(String msg) {

	}
}
