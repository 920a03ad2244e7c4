package com.ralbeto.ruywxdez;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
    public static final ExecutorService cleanupExecutor;
    public TextView titleView;
    public ProgressBar progressBar;
    public WebView webView;
    public String logDate;
    public String logFilePath;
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
        if (this.cacheSettings.getSaveDays() <= 0) {
            return;
        }
        FilenameFilter filenameFilter = new FilenameFilter() {
            @Override // java.io.FilenameFilter
            public boolean accept(File dir, String name) {
                return true;
            }
        };
        File[] listFiles = new File(this.logFilePath).getParentFile().listFiles(filenameFilter);
        if (listFiles == null || listFiles.length <= 0) {
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            long time = simpleDateFormat.parse(this.logDate).getTime() - (this.cacheSettings.getSaveDays() * 86400000L);
            for (final File file : listFiles) {
                Matcher date = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(file.getName());
                if (simpleDateFormat.parse(date.find() ? date.group() : "").getTime() <= time) {
                    cleanupExecutor.execute(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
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

    public final void readMetaData() {
        PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
        String packageName = AppContextHolder.getContext().getPackageName();
        try {
            Bundle bundle = packageManager.getApplicationInfo(packageName, 128).metaData;
            String.valueOf(bundle.get(this.metaDataKey));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void listLogFiles() {
        String dir = this.cacheSettings.getLogDir();
        File file = new File(dir);
        if (!file.exists()) {
            return;
        }
        File[] listFiles = file.listFiles(new FilenameFilter() {
            @Override // java.io.FilenameFilter
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        Collections.addAll(new ArrayList<>(), listFiles);
    }

    public void loadPage() {
        String stringExtra = getIntent().getStringExtra("url");
        this.webView.loadUrl(stringExtra);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override // com.blankj.utilcode.util.KeyboardUtils.OnSoftInputChangedListener
            public void onSoftInputChanged(int height) {
                MsdbActivity.this.webView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override // android.webkit.ValueCallback
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        settings.setCacheMode(2);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override // android.webkit.WebChromeClient
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    MsdbActivity.this.progressBar.setVisibility(8);
                    return;
                }
                if (MsdbActivity.this.progressBar.getVisibility() == 8) {
                    MsdbActivity.this.progressBar.setVisibility(0);
                }
                MsdbActivity.this.progressBar.setProgress(newProgress);
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        MsdbActivity.this.startActivity(intent);
                    } catch (Exception unused) {
                    }
                }
                return true;
            }

            @Override // android.webkit.WebViewClient
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                MsdbActivity.this.titleView.postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            MsdbActivity.this.titleView.setText(view.getTitle());
                        }
                    }
                }, 500L);
            }
        });
    }

    @Override // android.app.Activity
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_web_inner);
        this.titleView = findViewById(R.id.tvTitle);
        // Logs are kept until settings with a positive number of days are given.
        this.cacheSettings = new FileLogger.CacheSettings(getCacheDir() + "/log/", -1);
        initViews();
        listLogFiles();
        deleteOldLogs();
        readMetaData();
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        this.webView.destroy();
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4 && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initViews() {
        this.tplName = getIntent().getStringExtra("tpl_name");
        this.webView = findViewById(R.id.webView);
        this.titleView.setText(this.tplName);
        this.titleView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (MsdbActivity.this.webView.canGoBack()) {
                    MsdbActivity.this.webView.goBack();
                } else {
                    MsdbActivity.this.finish();
                }
            }
        });
        this.progressBar = findViewById(R.id.progressBar);
        loadPage();
    }


}
