/*
 * Base activity that hosts a web page in an XtrailWebView and handles the features around it. Load
 * events from the WebViewClient drive the progress bar, the error panel with its reload dialog,
 * and the loadFinished, shouldUrlLoading and onReceiverTitle hooks that subclasses override.
 * Full-screen video is moved into the videoview container by the WebChromeClient and taken out
 * again by a back press. A long press on an image stores its URL and asks for file permission, and
 * onRequestResult then downloads the image on a background thread, passing results back to the UI
 * through handler. File downloads started by the page are handed to another app through
 * ACTION_VIEW.
 */
package com.misavio.txmls.ui.activity.web;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.misavio.txmls.R;
import com.misavio.txmls.constant.UrlConst;
import com.misavio.txmls.ui.activity.RequestPermissionActivity;
import com.misavio.txmls.ui.base.PermissionCode;
import com.misavio.txmls.ui.fragment.dailog.AlertCommonDialog;
import com.misavio.txmls.util.download.DownLoadImageService;
import com.misavio.txmls.util.download.ImageDownLoadCallBack;
import com.neusoft.app.util.LogUtil;
import com.neusoft.app.util.ObjectUtil;

import java.io.File;
import java.lang.annotation.Annotation;

public abstract class WebActivity extends RequestPermissionActivity implements JavascriptInterface {
    protected XtrailWebView mWebView;
    protected ProgressBar prbWeb;

    FrameLayout videoview;
    LinearLayout linErr;
    private xWebChromeClient xwebchromeclient;
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    /**
     * Set by the long-press handler and read later by onRequestResult, which downloads only when
     * it is non-empty.
     */
    protected String imageUrl;

    /**
     * Created while the activity is being built, so its messages run on the main thread, and the
     * download callbacks use it to reach the UI. A what of 0 carries the saved file name in obj
     * and a what of 1 means failure; both first dismiss the loading dialog.
     */
    protected Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    showToast("图片已保存到" + msg.obj);
                    break;
                case 1:
                    showToast("图片下载失败");
                    break;
            }
        }

        ;
    };
    protected String downloadTip = "正在下载图片...";

    @Override
    protected void initView() {
        linErr = (LinearLayout) findViewById(R.id.lin_web_err);
        videoview = (FrameLayout) findViewById(R.id.v_video_view);
        mWebView = (XtrailWebView) findViewById(R.id.v_web);
        prbWeb = (ProgressBar) findViewById(R.id.prb_web);
        // The page does not handle downloads itself. The URL is opened by whatever app accepts
        // ACTION_VIEW, and a toast is shown when no app does.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // 调用系统的浏览器下载
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("没有可以打开此链接的应用");
                }
            }
        });

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                WebView view = (WebView) v;
                WebView.HitTestResult result = view.getHitTestResult();
                // Only presses on an image open the save dialog; every other long press falls
                // through.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    imageUrl = result.getExtra();
                    final AlertCommonDialog ab = AlertCommonDialog.newInstance(0.7f);
                    View content = getLayoutInflater().inflate(R.layout.item_longclicked_img, null);
                    ab.setView(content);
                    content.findViewById(R.id.txt_saveImage).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ab.dismiss();
                            // Saving waits on the file permission check, and the download itself
                            // happens in onRequestResult.
                            checkFilePermission(PermissionCode.REQUEST_FILE);
                        }
                    });
                    ab.showDialog(getSupportFragmentManager());
                }
                // Returning false leaves the long press unconsumed, so the WebView's own handling
                // still runs.
                return false;
            }
        });

        xwebchromeclient = new xWebChromeClient();
        mWebView.setWebChromeClient(xwebchromeclient);
        mWebView.setWebViewClient(new xWebViewClientent());
        mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
        mWebView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
    }


    @Override
    public void onRequestResult(PermissionCode code) {
        if (!ObjectUtil.isNullOrEmpty(imageUrl)) {
            showLoadingDialog(downloadTip);
            // The stored URL is first mapped through UrlConst.getImagePath, and that result is
            // what gets downloaded.
            Runnable downService = new DownLoadImageService(getApplicationContext(), UrlConst.getImagePath(imageUrl), new ImageDownLoadCallBack() {

                @Override
                public void onDownLoadSuccess(String filename) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = filename;
                    // Results go through handler so that the dialog and the toast are handled on
                    // the main thread, each 100 ms after the callback.
                    handler.sendMessageDelayed(message, 100);

                    // 保存图片后发送广播通知更新数据库
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(filename));
                    intent.setData(uri);
                    sendBroadcast(intent);
                }

                @Override
                public void onDownLoadFailed() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessageDelayed(message, 100);
                }
            });
            // DownLoadImageService runs on a new thread of its own, not on the UI thread.
            new Thread(downService).start();
        }
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            // The web view is paused before the activity's own pause and resumed before its own
            // resume.
            mWebView.doOnPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mWebView != null) {
            mWebView.doOnResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
        mWebView.setVisibility(View.GONE);
    }

    /**
     * Records the latest orientation seen in onConfigurationChanged: false for landscape and true
     * for portrait. Any other orientation leaves it unchanged.
     */
    private Boolean islandport = true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.e("testwebview =====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.e("webview    现在是横屏1");
            islandport = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.e("webview  现在是竖屏1");
            islandport = true;
        }
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return null;
    }

    public class xWebViewClientent extends WebViewClient {
        /**
         * Reset to true on each page start and cleared by onReceivedError, so loadFinished runs
         * only when no error was reported since that start. For example, the sequence start,
         * error, finish shows loadError and skips loadFinished.
         */
        boolean isSeccuss = true;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (prbWeb.getVisibility() == View.VISIBLE) {
                prbWeb.setVisibility(View.GONE);
            }


            if (isSeccuss) {
                loadFinished();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (prbWeb.getVisibility() == View.GONE) {
                prbWeb.setVisibility(View.VISIBLE);
            }
            // Making the page visible here undoes the hiding done by loadError once the user
            // reloads.
            mWebView.setVisibility(View.VISIBLE);
            isSeccuss = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.e("---->" + errorCode + "--->" + description);
            isSeccuss = false;
            loadError();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("-url-->" + url);
            // Defers to shouldUrlLoading, whose default of false lets the WebView load every URL
            // itself.
            return shouldUrlLoading(view, url);
        }
    }

    /**
     * True while a full-screen video view is shown; onBackPressed uses it to leave full-screen
     * before leaving the page.
     */
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    public class xWebChromeClient extends WebChromeClient {

        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            if (videoview != null) {
                // The orientation and the page's visibility change before the duplicate check. If
                // a custom view is already shown, the new one is refused by calling its callback
                // at once.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mWebView.setVisibility(View.GONE);
                if (xCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                videoview.addView(view);
                xCustomView = view;
                // The callback is kept so that onHideCustomView can tell the page that full-screen
                // has ended.
                xCustomViewCallback = callback;
                videoview.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            // Returns without changes when no custom view is shown, so a repeated call does
            // nothing.
            if (videoview == null || xCustomView == null) {
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            // Lets the WebView know the custom view is gone, after portrait is restored and the
            // container is emptied.
            xCustomViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on the first request and reused after that.
            if (xprogressvideo == null) {
                xprogressvideo = LayoutInflater.from(mContext).inflate(R.layout.view_video_loading_progress, null);
            }
            return xprogressvideo;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            onReceiverTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden, though its progress value is still updated.
            if (newProgress == 100) {
                prbWeb.setVisibility(View.GONE);
            }
            prbWeb.setProgress(newProgress);
        }
    }


    @Override
    public void onBackPressed() {
        // While a video is full-screen, back only leaves full-screen. Otherwise the page is
        // replaced by about:blank and the activity finishes.
        if (inCustomView()) {
            hideCustomView();
        } else {
            mWebView.loadUrl("about:blank");
            finish();
            LogUtil.e("testwebview ===>>>2");
        }
    }

    public void loadError() {
        // Shows the error panel and hides the page. The positive button reloads and hides the
        // panel, and the page itself reappears in onPageStarted; the negative button finishes the
        // activity.
        linErr.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setTitle("找不到网页");
        ab.setMessage("当前页面数据无法加载，是否重新加载.");
        ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        ab.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mWebView.reload();
                linErr.setVisibility(View.GONE);
            }
        });
        ab.show();
    }

    /***
     * 加载完成之后
     */
    public void loadFinished() {

    }

    /**
     * url加载之前，返回true终止加载，返回false继续加载
     *
     * @param view
     * @param url
     * @return
     */
    public boolean shouldUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * 获取网页的标签
     *
     * @param title
     */
    public void onReceiverTitle(String title) {

    }
}
