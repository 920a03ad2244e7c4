/*
 * Hosts a full-screen page that shows a remote URL in a WebView and reports whether it loaded to
 * an FnVideoListener. onCreate removes the title bar and window background and sets the
 * full-screen flags. Subclasses supply getLayoutId and may override onPrepare and onReady, which
 * do nothing here. loadJsPage must run after a layout containing R.id.jsWebView has been set; it
 * configures that WebView, installs a client that reports success or failure, and loads the URL.
 * The client's error and finish callbacks share the pageLoadEnabled flag, and onDestroy releases
 * the WebView if one was created.
 */
package com.dormelor.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fn.sdk.library.AdInfo;
import com.dormelor.sdk.R;

public abstract class BaseActivity extends Activity {

  /**
   * Stays null until loadJsPage runs with a non-empty URL, which is why onDestroy checks it.
   */
  public WebView webView;
  /**
   * Starts true and is only ever set to false, by onReceivedError; once false, no later
   * onPageFinished in this activity reports success, even for a reload.
   */
  public boolean pageLoadEnabled = true;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawable(null);
    // Android requires requestWindowFeature before any content view is set, so it runs here ahead
    // of the subclass's setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // 设置全屏
    getWindow()
        .setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public void onPrepare() {}

  public abstract int getLayoutId();

  public void onReady() {}
  public void loadJsPage(
      final String jsUrl, final FnVideoListener videoListener, final AdInfo info) {
    // A null or empty URL skips everything: webView stays null and no callback fires.
    if (!TextUtils.isEmpty(jsUrl)) {
      webView = findViewById(R.id.jsWebView);
      final WebSettings settings = webView.getSettings();
      webView.requestFocusFromTouch();
      settings.setJavaScriptEnabled(true);
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);
      settings.setSupportZoom(true);
      settings.setBuiltInZoomControls(true);
      settings.setDisplayZoomControls(false);
      settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      settings.supportMultipleWindows();
      // Cached content is used whenever present, even if stale; the network is used only when
      // nothing is cached.
      settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
      settings.setAllowFileAccess(true);
      settings.setNeedInitialFocus(true);
      settings.setJavaScriptCanOpenWindowsAutomatically(true);
      settings.setLoadsImagesAutomatically(true);
      settings.setDefaultTextEncodingName("utf-8");
      webView.setWebViewClient(
          new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(
                final WebView view, final WebResourceRequest request) {
              // Returning false lets the WebView load every navigation itself instead of handing
              // it to another app.
              return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
              return false;
            }

            @Override
            public void onReceivedSslError(
                final WebView view, final SslErrorHandler handler, final SslError error) {
              // Any SSL certificate error cancels the load instead of proceeding.
              handler.cancel();
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
              // Success is reported only while no error has been seen, passing the four ids read
              // from info at that moment.
              if (videoListener != null && pageLoadEnabled) {
                // 页面加载成功
                videoListener.onJsSuccess(
                    info.getRequestId(), info.getOrderId(), info.getThAppId(), info.getThAdsId());
              }
              super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(
                final WebView view, final String url, final Bitmap favicon) {
              super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(
                final WebView view,
                final int errorCode,
                final String description,
                final String failingUrl) {
              // Cleared before notifying, so the onPageFinished that can follow an error does not
              // also report success.
              pageLoadEnabled = false;
              if (videoListener != null) {
                // 页面加载失败
                videoListener.onJsFail(
                    info.getRequestId(), info.getOrderId(), info.getThAppId(), info.getThAdsId());
              }
              super.onReceivedError(view, errorCode, description, failingUrl);
            }
          });
      webView.loadUrl(jsUrl);
    }
  }

  @Override
  public void onDestroy() {
    if (webView != null) {
      // Releases the WebView's native resources before the activity itself is torn down.
      webView.destroy();
    }
    super.onDestroy();
  }
}
