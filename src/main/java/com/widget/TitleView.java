/*
 * Builds a title bar by inflating view_title into itself, taking the title from the standard
 * android:text attribute, and passing back-arrow clicks to an optional OnClickLeftListener. The
 * click handler reads the listener field when the click happens, so setOnClickLeftListener works
 * before or after construction, and a null listener makes the click do nothing.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zhongye.yc.yph.jj.R;

/**
 * 页面标题栏：左侧返回按钮 + 居中标题。标题取自布局里的 android:text。
 */
public class TitleView extends RelativeLayout {

    public TextView titleText;
    public OnClickLeftListener onClickLeftListener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        titleText = findViewById(R.id.tvTitleName);
        if (attrs != null) {
            // The attribute array has one entry, so index 0 in getText below is android:text.
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            // getText rather than getString keeps any styled text, and a missing attribute gives
            // null.
            titleText.setText(ta.getText(0));
            ta.recycle();
        }
        findViewById(R.id.ivTitleBack).setOnClickListener(v -> {
            if (onClickLeftListener != null) {
                onClickLeftListener.onClickLeft();
            }
        });
    }

    public void setOnClickLeftListener(OnClickLeftListener listener) {
        this.onClickLeftListener = listener;
    }

    public interface OnClickLeftListener {
        void onClickLeft();
    }
}
