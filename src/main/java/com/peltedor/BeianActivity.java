package com.peltedor;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.BaseActivity;
import com.zhongye.yc.yph.jj.R;

/**
 * ICP备案: shows the national ICP filing query site, where the app's filing number can be looked
 * up.
 */
public class BeianActivity extends BaseActivity {
    public static final String BEIAN_URL = "https://beian.miit.gov.cn/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_beian);
        ((TextView) findViewById(R.id.tvTitle)).setText("ICP备案");
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(BEIAN_URL);
    }
}
