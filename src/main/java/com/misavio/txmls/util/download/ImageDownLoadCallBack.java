package com.misavio.txmls.util.download;

/**
 * Receives the result of DownLoadImageService: either the saved file's absolute path or a failure.
 */
public interface ImageDownLoadCallBack {

    void onDownLoadSuccess(String filename);

    void onDownLoadFailed();
}
