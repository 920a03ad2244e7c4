/*
 * Loads a slide-verification page in a WebView and waits for the page's script to report back
 * through a JavaScript bridge named SlideVerifyJsInterface. A report containing "true" passes 100
 * to the callback and closes the dialog, and any other report leaves it open. The back key and
 * outside touches are blocked, so passing the check is the dialog's only own way to close. A
 * progress bar and tip text show while the page loads and hide at 100.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.other.Logger;
import com.zhongye.yc.yph.jj.R;

public class SlideVerifyDialog extends Dialog {

    public String url;
    public WebView webView;
    public ProgressBar progressBar;
    public TextView tipView;
    public VerifyCallback callback;


    public SlideVerifyDialog(Context context, String url, VerifyCallback callback) {
        super(context);
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle bundle) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.xglo_dg_slide_check);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);
        initWebView(url);

    }

    /**
     * Must run after setContentView, since it looks up views in the slide-check layout.
     */
    public final void initWebView(String url) {
        Logger.logError("===============>>>> initWebView " + url);
        progressBar = findViewById(R.id.xgloloading_progress);
        tipView = findViewById(R.id.tvTip);
        webView = findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings(); // 设置属性
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE fetches the page from the network each time instead of reusing a cached
        // copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself, so redirects stay
                // inside the dialog rather than opening another app.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                } else {
                    // Brings the bar back if a new load starts after an earlier one reached 100,
                    // for example a page that finished and then reports 10.
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                    tipView.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The bridge is registered before loadUrl so the page's scripts can reach it from the
        // first load.
        webView.addJavascriptInterface(new SlideVerifyBridge(), "SlideVerifyJsInterface");

        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public class SlideVerifyBridge {

        @JavascriptInterface
        public void getSlideVerifyData(final String data) {
            if (data.contains("true")) {
                callback.onVerified(100);
                dismiss();
            }
        }
    }

    public interface VerifyCallback {
        void onVerified(int state);
    }

}
