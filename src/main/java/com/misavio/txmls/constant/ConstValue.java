/*
 * Holds the app's cache root, computed once at class load from external storage.
 */
package com.misavio.txmls.constant;

import android.os.Environment;

public class ConstValue {

    /**
     * 应用缓存目录：图片缓存与下载的安装包都在此目录下
     */
    public static final String COMMON_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/txmls";
}
