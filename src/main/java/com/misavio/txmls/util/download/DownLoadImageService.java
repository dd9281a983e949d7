/*
 * Downloads one URL over HttpURLConnection and streams the body into a new file in the public
 * Pictures directory. It then reports the absolute path, or a failure, to the callback. Since run
 * does all the work synchronously, callbacks arrive on whichever thread executes it.
 */
package com.misavio.txmls.util.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网络图片保存到系统图片目录，在调用它的线程里执行，结果通过回调返回
 */
public class DownLoadImageService implements Runnable {

    private String url;
    private ImageDownLoadCallBack callBack;

    public DownLoadImageService(Context context, String url, ImageDownLoadCallBack callBack) {
        this.url = url;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, even another 2xx code, is reported as a failure, and no
            // file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callBack.onDownLoadFailed();
                return;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // The name is the current time in milliseconds plus the extension from getSuffix, so
            // downloads started in different milliseconds get distinct files.
            File file = new File(dir, System.currentTimeMillis() + getSuffix());
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            callBack.onDownLoadSuccess(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onDownLoadFailed();
        }
    }

    /**
     * 沿用地址里的扩展名，例如".../a.png?x=1"得到".png"，没有时用".jpg"
     */
    private String getSuffix() {
        String path = Uri.parse(url).getLastPathSegment();
        // The dot must come after index 0, so a name such as .hidden is not read as all extension.
        // The last path segment excludes the query string.
        if (path != null && path.lastIndexOf('.') > 0) {
            return path.substring(path.lastIndexOf('.'));
        }
        return ".jpg";
    }
}
