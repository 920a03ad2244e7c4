/*
 * Shows a notice message that must be answered with agree or disagree. The back key and outside
 * touches are blocked, so among the dialog's own controls only the two buttons close it. Disagree
 * stores the current time in milliseconds under the notice-no key through SPUtils, and agree
 * stores true under the daily-notice key. The message is set as plain text and then handed, with
 * its TextView, to AppConfigManager.linkifyText.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.other.AppConfigManager;
import com.zhongye.yc.yph.jj.R;

public class PrivacyNoticeDialog extends Dialog {

    public String message;

    public PrivacyNoticeDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public void onCreate(Bundle bundle) {
        //无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.xglo_dg_guan_notice);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The 0.6f dim takes effect together with the FLAG_DIM_BEHIND flag added just below.
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.xglotvNotAgree).setOnClickListener(this::onDisagreeClick);
        findViewById(R.id.xglotvAgree).setOnClickListener(this::onAgreeClick);

        bindMessage();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so it can't cancel the notice.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onDisagreeClick(View view) {
        //记录不同意时间
        SPUtils.getInstance().put(PrefKeys.instance.getNoticeNoKey(), System.currentTimeMillis());
        dismiss();
    }

    private void onAgreeClick(View view) {
        SPUtils.getInstance().put(PrefKeys.instance.getDailyNoticeKey(), true);
        dismiss();
    }

    public final void bindMessage() {
        TextView tipView = findViewById(R.id.xglotvTip);
        tipView.setText(message);
        AppConfigManager.instance.linkifyText(message, tipView);
    }

}
