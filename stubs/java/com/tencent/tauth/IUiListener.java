package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's IUiListener: the answer to a login or an API call, always delivered on
 * the main thread.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
