/*
 * Turns binary HTTP responses into two simpler hooks for subclasses to override: one gets only the
 * body bytes, the other a user-facing failure message.
 */
package com.neusoft.app.http.util;

import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class LoadFileDatahandler extends BinaryHttpResponseHandler {
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] binaryData, Throwable error) {
		String message = "";
		// Status 0 means no HTTP response arrived, so it is treated as a lost network connection.
		// Any other code gets the server-error message.
		switch (statusCode) {
		case 0:
			message = "网络连接异常...";// 没连接网络
			break;
		default:
			message = "服务器连接异常，稍后再试";
			break;
		}
		onFailure(message);
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		onSuccess(binaryData);
	}
	
	public void onSuccess(byte[] binaryData) {

	}

	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
	}

	public void onFailure(String message) {

	}
}
