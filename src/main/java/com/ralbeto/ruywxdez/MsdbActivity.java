/*
 * Shows the web page named by the intent's "url" extra in a WebView under a title bar with a
 * progress bar, and on creation also runs log-folder housekeeping and a manifest meta-data lookup.
 * onCreate finds the title view, builds the cache settings, then initViews wires the views and
 * calls loadPage, which configures the WebView and its clients. After that, listLogFiles,
 * deleteOldLogs and readMetaData run in that order on the main thread. Old-log deletions
 * themselves are queued on a static single-thread executor. The back key and taps on the title
 * step back through WebView history before the activity closes.
 */
package com.ralbeto.ruywxdez;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.KeyboardUtils;
import com.fn.sdk.library.AppContextHolder;
import com.fn.sdk.library.FileLogger;
import com.zhongye.yc.yph.jj.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsdbActivity extends Activity {
    /**
     * One worker thread shared by every instance, so queued file deletions run one after another
     * in submission order.
     */
    public static final ExecutorService cleanupExecutor;
    public TextView titleView;
    public ProgressBar progressBar;
    public WebView webView;
    /**
     * A day in yyyy_MM_dd form; deleteOldLogs measures the retention window back from it.
     */
    public String logDate;
    /**
     * Only its parent folder matters: deleteOldLogs scans that folder.
     */
    public String logFilePath;
    /**
     * Name of the manifest meta-data entry looked up by readMetaData.
     */
    public String metaDataKey;
    public String tplName;
    public FileLogger.CacheSettings cacheSettings;

    static {
        new ConcurrentHashMap<>();
        cleanupExecutor = Executors.newSingleThreadExecutor();
        System.getProperty("line.separator");
    }

    // Schedules deletion of files in the log folder that are older than the configured number of days.
    public final void deleteOldLogs() {
        // A zero or negative day count turns cleanup off, so nothing is listed or deleted.
        if (cacheSettings.getSaveDays() <= 0) {
            return;
        }
        // The filter accepts every name, so the date embedded in each file name alone decides
        // deletion.
        File[] listFiles = new File(logFilePath).getParentFile().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (listFiles == null || listFiles.length <= 0) {
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            // Cutoff is local midnight of logDate minus saveDays whole days. With saveDays 7, a
            // file dated seven days before logDate equals the cutoff and is deleted, while one
            // dated six days before is kept.
            long cutoffTime = simpleDateFormat.parse(logDate).getTime() - (cacheSettings.getSaveDays() * DateUtils.DAY_IN_MILLIS);
            for (final File file : listFiles) {
                Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(file.getName());
                // A name without a yyyy_MM_dd date parses an empty string, which throws
                // ParseException and ends the loop, so files after it are not checked.
                if (simpleDateFormat.parse(matcher.find() ? matcher.group() : "").getTime() <= cutoffTime) {
                    // Only the deletion goes to the background thread; listing and date checks
                    // stay on the caller's thread.
                    cleanupExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // File.delete reports failure by returning false rather than throwing,
                            // so a failed delete is only logged.
                            if (!file.delete()) {
                                Log.e("LogUtils", "delete " + file + " failed!");
                            }
                        }
                    });
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches this application's manifest meta-data through the shared application context and
     * converts the entry for metaDataKey to a string, which is not kept.
     */
    public final void readMetaData() {
        PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
        String packageName = AppContextHolder.getContext().getPackageName();
        try {
            // Without GET_META_DATA, the metaData bundle is not filled in.
            Bundle bundle = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            String.valueOf(bundle.get(metaDataKey));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every entry of the configured log directory into a new list, and returns early when
     * the directory does not exist.
     */
    public final void listLogFiles() {
        File file = new File(cacheSettings.getLogDir());
        if (!file.exists()) {
            return;
        }
        File[] listFiles = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        Collections.addAll(new ArrayList<>(), listFiles);
    }

    /**
     * webView must already be assigned; the progressBar and titleView fields are read later,
     * inside the callbacks.
     */
    public void loadPage() {
        webView.loadUrl(getIntent().getStringExtra("url"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Passes each soft-keyboard height change to a page-defined JavaScript function, which
        // works only because JavaScript was enabled just above.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                webView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        // Every load goes to the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value of 100 hides the bar, and any lower value shows it again, so each new
                // navigation brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true tells WebView the app
                // has handled it. A link ending in .apk is also offered to the system as
                // ACTION_VIEW, and any failure to start it is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception unused) {
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the page title. An empty title leaves the previous
                // text, which is first the tpl_name extra.
                titleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            titleView.setText(view.getTitle());
                        }
                    }
                }, 500L);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_web_inner);
        // This must come before initViews, which sets text and a click listener on titleView.
        titleView = findViewById(R.id.tvTitle);
        // Logs are kept until settings with a positive number of days are given.
        cacheSettings = new FileLogger.CacheSettings(getCacheDir() + "/log/", -1);
        initViews();
        listLogFiles();
        deleteOldLogs();
        readMetaData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        // Releases the WebView's native resources; the keyboard listener is removed first so it no
        // longer calls into it.
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back in WebView history while there is one; otherwise default
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initViews() {
        tplName = getIntent().getStringExtra("tpl_name");
        webView = findViewById(R.id.webView);
        titleView.setText(tplName);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        progressBar = findViewById(R.id.progressBar);
        // Runs last, after webView and progressBar have both been assigned.
        loadPage();
    }


}
