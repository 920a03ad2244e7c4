/*
 * Dialog that cannot be cancelled, showing the agreement text with two tappable titles and two
 * buttons. Either button dismisses it and reports true or false to the listener. Each title is a
 * ClickableSpan that opens its URL from CacheConfig in KeyActivity, using the activity passed to
 * the constructor.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.CacheConfig;
import com.zalrerex.xfeshg.KeyActivity;
import com.zhongye.yc.yph.jj.R;

/**
 * 首次启动的用户协议与隐私政策确认框。结果交给 OnAgreeListener，本身不保存任何状态。
 */
public class ProtocolDialog extends Dialog {

    public Activity activity;
    public OnAgreeListener onAgreeListener;

    public ProtocolDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_protocol);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back presses and outside touches are ignored, so only the two buttons close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        bindContent(findViewById(R.id.tvProtocolContent));
        findViewById(R.id.tvProtocolAgree).setOnClickListener(v -> finishWith(true));
        findViewById(R.id.tvProtocolDisagree).setOnClickListener(v -> finishWith(false));
    }

    private void finishWith(boolean agree) {
        // Dismissed before the callback, so the listener runs with this dialog already gone.
        dismiss();
        if (onAgreeListener != null) {
            onAgreeListener.onResult(agree);
        }
    }

    /**
     * 《用户协议》 and 《隐私政策》 in the text open their pages in KeyActivity.
     */
    public final void bindContent(TextView content) {
        String userProtocol = "《用户协议》";
        String privacyPolicy = "《隐私政策》";
        String text = "感谢您使用本应用！我们非常重视您的个人信息和隐私保护。在使用我们的服务前，请您务必仔细阅读并充分理解"
                + userProtocol + "和" + privacyPolicy + "的全部内容。我们会按照上述协议收集和使用您的信息，"
                + "用于为您提供视频播放、搜索、历史记录等服务。如您同意，请点击“同意”开始使用我们的服务。";
        SpannableString spannable = new SpannableString(text);
        // indexOf finds each title because both are concatenated into text above. If either were
        // removed, it would return -1 and setSpan would throw.
        int index = text.indexOf(userProtocol);
        // The span covers the title including its book-title marks. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // it from growing when text is inserted at its edges.
        spannable.setSpan(new LinkSpan(CacheConfig.instance.loginProtocolUrl(), "用户协议"), index, index + userProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        index = text.indexOf(privacyPolicy);
        spannable.setSpan(new LinkSpan(CacheConfig.instance.privacyPolicyUrl(), "隐私政策"), index, index + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spannable);
        // LinkMovementMethod is what lets the ClickableSpans receive taps. The transparent
        // highlight hides the pressed-link background.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * An inner class so that onClick and updateDrawState can reach the outer activity.
     */
    public class LinkSpan extends ClickableSpan {
        public String url;
        public String title;

        public LinkSpan(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(@NonNull View widget) {
            KeyActivity.invoke(activity, url, title);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Drawn in colorPrimary without an underline, replacing the default link look.
            ds.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            ds.setUnderlineText(false);
        }
    }

    public interface OnAgreeListener {
        void onResult(boolean agree);
    }
}
