/*
 * Shows the web page from the "url" extra in a WebView under a title bar with a progress bar, and
 * is started through invoke, which puts the url and title into the intent. onCreate finds the
 * title view, then initViews wires the views and calls loadPage to configure the WebView and its
 * clients. After that, base64Encode, readCodeFile and readCodeChars run in that order on the main
 * thread. Both file reads resolve the relative name "code" against the process working directory.
 * The back key and taps on the title step back through WebView history before the activity closes.
 */
package com.zalrerex.xfeshg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zhongye.yc.yph.jj.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class KeyActivity extends Activity {
    public WebView webView;
    public TextView titleView;
    public ProgressBar progressBar;
    public String tplName;

    /** Opens url in this in-app web page under the given title. */
    public static void invoke(Context context, String url, String title) {
        Intent intent = new Intent(context, KeyActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("tpl_name", title);
        // A context that is not an Activity has no task to launch into, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK or it throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reads the title extra, makes a tap on the title act like back, and loads the page only after
     * webView and progressBar are assigned.
     */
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
        loadPage();
    }

    // Reads the file "code" into memory; the content is not used.
    public final void readCodeFile() throws IOException {
        // The relative path is resolved against the process working directory, not the app's files
        // folder. A missing file throws FileNotFoundException up to onCreate, which prints it.
        File file = new File("code");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            // Reads in 16 KiB chunks, and only the bytes actually read are copied out.
            byte[] buffer = new byte[16384];
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                } else if (read > 0) {
                    byteArrayOutputStream.write(buffer, 0, read);
                }
            }
            byteArrayOutputStream.toByteArray();
        } finally {
            // The raw stream is closed before its buffered wrapper. Any exception from closing is
            // printed, so it never replaces an exception from the read.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                byteArrayOutputStream.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    // Reads the file "code" as characters; the content is not used.
    public final void readCodeChars() {
        File file = new File("code");
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            try {
                // A missing file is caught right here, which leaves fileReader null and skips the
                // read. Other I/O errors are caught by the outer handler.
                fileReader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fileReader != null) {
                // FileReader decodes with the platform default charset.
                bufferedReader = new BufferedReader(fileReader);
                char[] buffer = new char[16384];
                while (true) {
                    int read = bufferedReader.read(buffer);
                    if (read == -1) {
                        break;
                    } else if (read > 0) {
                        charArrayWriter.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                charArrayWriter.close();
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    // Encodes a fixed sample string to Base64; the result is not used.
    public final void base64Encode() {
        byte[] bytes = "abc".getBytes(StandardCharsets.UTF_8);
        // Four output characters for each started group of three bytes: 3 bytes give ((3+2)/3)*4 =
        // 4 characters, and 4 bytes give 8.
        char[] encoded = new char[((bytes.length + 2) / 3) * 4];
        int index = 0;
        int outIndex = 0;
        while (index < bytes.length) {
            int secondIndex = index + 1;
            // The & 255 mask stops a negative byte from sign-extending into the higher bits.
            int value = (bytes[index] & 255) << 8;
            boolean hasSecond = secondIndex < bytes.length;
            if (hasSecond) {
                value |= bytes[secondIndex] & 255;
            }
            // triple holds up to 24 bits: the first byte in bits 16 to 23, the second in bits 8 to
            // 15, the third in bits 0 to 7.
            int triple = value << 8;
            int thirdIndex = index + 2;
            boolean hasThird = thirdIndex < bytes.length;
            if (hasThird) {
                triple |= bytes[thirdIndex] & 255;
            }
            // Characters are filled from the right. Index 64 is the padding symbol, so one missing
            // byte pads the last position, and two missing bytes pad the last two.
            encoded[outIndex + 3] = BASE64_TABLE[hasThird ? triple & 63 : 64];
            // Each shift by 6 brings the next 6-bit group into the low bits, where & 63 takes it.
            int rest = triple >> 6;
            encoded[outIndex + 2] = BASE64_TABLE[hasSecond ? rest & 63 : 64];
            int high = rest >> 6;
            encoded[outIndex + 1] = BASE64_TABLE[high & 63];
            encoded[outIndex + 0] = BASE64_TABLE[63 & (high >> 6)];
            // Advances to the next three-byte group, matching the four characters just written.
            index = thirdIndex + 1;
            outIndex += 4;
        }
    }

    public void loadPage() {
        webView.loadUrl(getIntent().getStringExtra("url"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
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
        initViews();
        base64Encode();
        try {
            readCodeFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        readCodeChars();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        // Releases the WebView's native resources after the keyboard listener is removed.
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

    /**
     * 65 symbols: the 64 Base64 digits at indexes 0 to 63, then the padding character at index 64,
     * which base64Encode uses for missing bytes.
     */
    public static char[] BASE64_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

}
