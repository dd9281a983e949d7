/*
 * Configures every instance the same way, whether it is built in code or inflated from XML,
 * because each of the three constructors calls init.
 */
package com.misavio.txmls.ui.activity.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView of WebActivity: JavaScript and DOM storage on, pages fitted to the width, no zoom.
 */
public class XtrailWebView extends WebView {

    public XtrailWebView(Context context) {
        super(context);
        init();
    }

    public XtrailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XtrailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
    }

    /**
     * pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the process,
     * not only this one, so pair each call with doOnResume.
     */
    public void doOnPause() {
        onPause();
        pauseTimers();
    }

    /**
     * Undoes doOnPause, which includes resuming the process-wide timers.
     */
    public void doOnResume() {
        onResume();
        resumeTimers();
    }
}
