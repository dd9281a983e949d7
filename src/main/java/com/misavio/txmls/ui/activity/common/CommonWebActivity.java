/*
 * Shows one of three fixed web pages, chosen by the "type" intent extra, with a progress bar that
 * fills as the page loads. initView finds the views; initData installs both clients, loads the URL
 * and sets the title. The inner clients share the activity's progress bar and toast helper.
 */
package com.misavio.txmls.ui.activity.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.misavio.txmls.R;
import com.misavio.txmls.ui.activity.BaseActivity;

public class CommonWebActivity extends BaseActivity {

    public static final int REGIST_XIEYI_TYPE = 1;
    public static final int ABOUT_TYPE = 2;
    public static final int CONNECT_TYPE = 3;

    ProgressBar pb;
    private WebView web;
    private int type;

    @Override
    protected void preparedCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initView() {
        pb = (ProgressBar) this.findViewById(R.id.pb);
        pb.setMax(100);
        web = (WebView) this.findViewById(R.id.web);


    }

    @Override
    protected void initData(Bundle savedInstance) {
        String title = "";
        // A missing extra falls back to REGIST_XIEYI_TYPE; any value other than the three
        // constants matches no case, so nothing is loaded and the title stays empty.
        type = this.getIntent().getIntExtra("type", REGIST_XIEYI_TYPE);
        web.setWebChromeClient(new ChrViewClient());
        web.setWebViewClient(new WViewClient());

        switch (type) {
            case REGIST_XIEYI_TYPE:
                title = "用户协议";
                web.loadUrl("http://www.sample-host.example/mlsapp/txt/list.html");
                break;
            case ABOUT_TYPE:
                title = "关于我们";
                web.loadUrl("http://www.sample-host.example/mlsapp/txt/about.html");
                break;
            case CONNECT_TYPE:
                title = "联系我们";
                web.loadUrl("http://www.sample-host.example/mlsapp/txt/contact.html");
                break;
        }
        initTitle(title);
    }


    private class ChrViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            // The bar is hidden once progress reports 100 and nothing here shows it again, so
            // later page loads in this WebView show no progress.
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class WViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: and mailto: links go to an external app through ACTION_VIEW, and a toast
            // replaces a crash if no app can open them. Every other non-null URL loads in this
            // same WebView. Returning true means the WebView never navigates on its own.
            if (url != null && (url.startsWith("tel:") || url.startsWith("mailto:"))) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    showToast("没有可以打开此链接的应用");
                }
            } else if (url != null)
                view.loadUrl(url);
            return true;
        }

    }

}
