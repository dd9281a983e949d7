/*
 * Each call builds fresh DisplayImageOptions through getOptions and passes them to the ImageLoader
 * singleton. That singleton has to be initialised before any of these methods run.
 */
package com.misavio.txmls.util;

import android.widget.ImageView;

import com.misavio.txmls.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片显示：内存与磁盘都缓存，加载中、地址为空和失败时显示同一张默认图
 */
public class ImageLoaderUtil {

    public static void displayImage(String url, ImageView imageView, int defaultRes) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(defaultRes));
    }

    /**
     * 头像，url可为null或file://本地图片
     */
    public static void displayHeadDefault(String url, ImageView imageView) {
        displayImage(url, imageView, R.drawable.icon_head_default);
    }

    public static void displayImageListener(String url, ImageView imageView, ImageLoadingListener listener) {
        // Passes 0 instead of a drawable id, so no placeholder image is set for loading, an empty
        // URL or a failure. The listener receives the loading events.
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(0), listener);
    }

    private static DisplayImageOptions getOptions(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
