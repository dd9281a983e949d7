/*
 * Downloads an update APK in a started service and shows its progress in one notification.
 * startDownload sends an intent that onStartCommand turns into a notification update and a call to
 * download, which starts a polling thread and posts the request through the app's shared HTTP
 * client. The response handler writes the fraction done into loadingProcess and sets isError on
 * failure; the polling thread reads both to redraw the notification every 200 ms. On success the
 * file is checked against this app's package name and signatures before the installer is launched
 * and the service stops itself.
 */
package com.misavio.txmls.ui.service.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.constant.ConstValue;
import com.misavio.txmls.util.FileUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.neusoft.app.util.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 下载更新apk的服务类
 * <p>
 * 此服务用于下载更新，点击下载：startDownload(Context,String,String)
 * 点击停止下载：stopDownload(Context)
 * </p>
 */
public class DownloadService extends Service {

    private static final String ACTION_START_DOWNLOAD = "action.start.download";
    private static final String ACTION_PAUSE_DOWNLOAD = "action.PAUSE.download";//暂停下载
    private static final String ACTION_STOP_DOWNLOAD = "action.stop.download";//停止下载
    /**
     * 通知栏的Id
     */
    private final int DOWNLOAD_NOTIFICATION_ID = 0;
    private NotificationManager mNotificationManager;

    private static final String EXTRA_DOWNLOAD_URL = "download_url";
    private static final String EXTRA_DOWNLOAD_VERSION = "download_version";
    private String mDownloadUrl = "";
    private String mVersion = "";
    /**
     * Downloads land in a download folder under the shared cache path, named after the last
     * segment of the URL.
     */
    private String mSaveFileDir = ConstValue.COMMON_CACHE_PATH + "/download";

    /**
     * app名称
     */
    String appName = "";


    /**
     * 开启下载任务
     *
     * @param context
     * @param downloadUrl
     * @param version
     */
    public static void startDownload(Context context, String downloadUrl, String version) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_START_DOWNLOAD);
        intent.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl);
        intent.putExtra(EXTRA_DOWNLOAD_VERSION, version);
        // Starting the service while it already runs delivers the new intent to onStartCommand of
        // the same instance instead of creating a second one.
        context.startService(intent);
    }

    /**
     * 停止下载任务
     *
     * @param context
     */
    public static void stopDownload(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_STOP_DOWNLOAD);
        context.startService(intent);
    }

    /**
     * 暂停下载任务
     *
     * @param context
     */
    public static void pauseDownload(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE_DOWNLOAD);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appName = getString(R.string.app_name);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.view_download_notification);
        contentView.setTextViewText(R.id.notificationTitle, appName + " 等待下载...");
        // The maximum of 100 matches the whole-number percentage the polling thread writes into
        // the bar.
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);

        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction(ACTION_STOP_DOWNLOAD);
        // The notification is built once here and reused by every later update; every notify call
        // uses the same id, so it replaces one entry instead of adding more.
        notification = new Notification(R.drawable.icon,
                appName, System.currentTimeMillis());
        // The ongoing flag keeps the user from swiping the entry away while the download runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.contentView = contentView;
        mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }

    /**
     * 下载中状态时的通知栏
     *
     * @param version
     */
    private void startDownloadNotification(String version) {
        // Swaps in a fresh content view, which the polling thread then keeps editing through
        // notification.contentView.
        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.view_download_notification);
        contentView.setTextViewText(R.id.notificationTitle, appName + " 开始下载...");

        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction(ACTION_STOP_DOWNLOAD);
        notification.contentView = contentView;
        mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }

    public String getText(String text) {
        // Turns null into an empty string, so later string calls on the URL and the version do not
        // receive null.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    Notification notification;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("--------->onStartCommand");
        // A restarted service can be handed a null intent; in that case nothing is read and no
        // download starts.
        if (intent != null) {
            // Clearing the error flag lets the polling loop run again for a new or retried
            // download.
            isError = false;
            mDownloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
            mVersion = intent.getStringExtra(EXTRA_DOWNLOAD_VERSION);
            String action = intent.getAction();
            if (ACTION_START_DOWNLOAD.equals(action)) {
                startDownloadNotification(getText(mVersion));
                download(getText(mDownloadUrl));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 下载方法
     *
     * @param mDownloadUrl
     */
    public void download(final String mDownloadUrl) {
        String fileName = "file";
        try {
            // Takes the text after the last '/', e.g. a URL ending in /files/app-2.apk gives
            // app-2.apk; with no '/' lastIndexOf returns -1 and the whole string is used. If
            // substring throws, the name stays "file".
            fileName = mDownloadUrl
                    .substring(mDownloadUrl.lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The poller starts before the request and runs until onSuccess sets loadingProcess to 1
        // or a failure sets isError.
        new Thread(loading).start();
        // The response handler streams the body of the POST response into the target file and
        // reports progress, success or failure through the overrides below.
        AppContext.getInstance().getHttpClient().post(mDownloadUrl, new FileAsyncHttpResponseHandler(
                FileUtil.getFile(mSaveFileDir, fileName)) {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                   Throwable throwable, File file) {
                onDownloadFailure();
                isError = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // Setting 1 first ends the polling loop before the file is checked, so the loop
                // stops rewriting the notification.
                loadingProcess = 1;
                downloadSuccess(file);
            }


            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // A fraction from 0 to 1, e.g. 512000 of 2048000 bytes gives 0.25. The polling
                // thread turns it into the percentage shown. An unknown size (-1) leaves it as it is.
                if (totalSize > 0) {
                    loadingProcess = (float) bytesWritten / totalSize;
                }
            }
        });
    }

    /**
     * 安装APK文件
     *
     * @param uri
     */
    private void intallApk(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("--------->onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 下载成功
     *
     * @param file
     */
    private void downloadSuccess(File file) {
        // A file that is missing, cannot be parsed, belongs to another package or is signed
        // differently is deleted and reported as a failure in the same notification. For this
        // reason the notification is cancelled only after this check.
        if (!isSignedLikeThisApp(file)) {
            isError = true;
            if (file != null) {
                file.delete();
            }
            onDownloadFailure();
            return;
        }
        mNotificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 从Service启动Activity需要新任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(this, "com.misavio.txmls.provider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
        // The service ends once the installer activity has been started; the installer then runs
        // on its own.
        stopSelf();

    }

    /**
     * 判断下载的apk与当前应用包名和签名是否一致
     *
     * @param file
     */
    private boolean isSignedLikeThisApp(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            // getPackageArchiveInfo returns null for a file it cannot parse, and the check below
            // treats that as a mismatch.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the Signature entries pair by pair, so both arrays must hold
            // the same signatures in the same order. An empty signature array from the archive is
            // rejected before that comparison.
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 停止下载
     */
    private void stopDownloadNotification() {
        mNotificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
    }

    /**
     * 下载失败
     */
    public void onDownloadFailure() {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(EXTRA_DOWNLOAD_URL, mDownloadUrl);
        intent.putExtra(EXTRA_DOWNLOAD_VERSION, mVersion);
        intent.setAction(ACTION_START_DOWNLOAD);
        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.view_download_notification);
        contentView.setTextViewText(R.id.notificationTitle, appName + " 下载失败");
        notification.contentView = contentView;
        // Assigning the flag instead of OR-ing it drops FLAG_ONGOING_EVENT, so the failure entry
        // can be dismissed.
        notification.flags = Notification.FLAG_INSISTENT;
        mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }

    /**
     * Formats with one decimal place, e.g. 0.25 times 100 prints as 25.0.
     */
    DecimalFormat df = new DecimalFormat("0.0");

    /**
     * Written by the response callbacks and read by the polling thread; volatile makes each write
     * visible to the other thread.
     */
    volatile boolean isError;

    /**
     * Fraction from 0 to 1, shared between the threads in the same way; a value of 1 or more ends
     * the polling loop.
     */
    volatile float loadingProcess = 0;
    Runnable loading = new Runnable() {
        @Override
        public void run() {
            // 此处循环条件应为循环控制下载结束的变量。
            while (loadingProcess < 1 && !isError) {
                RemoteViews contentView = notification.contentView;
                // With loadingProcess 0.25 the title shows the app name, the downloading text and
                // 25.0%, and the bar is set to 25 of 100.
                contentView.setTextViewText(R.id.notificationTitle, appName + " 正在下载" + df.format(loadingProcess * 100) + "%");
                contentView
                        .setProgressBar(R.id.notificationProgress,
                                100,
                                (int) (loadingProcess * 100),
                                false);
                mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
                try {
                    // Redraws at most about five times a second, which limits how often the
                    // notification is posted.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


}
