/*
 * Builds a bottom-tab button: a vertical, centred LinearLayout that inflates view_tab into itself,
 * takes its title and icon from the tabTitle and tabIcon attributes, and starts unchecked.
 * setChecked gives the title text and the icon one shared colour and mirrors the state in the
 * view's selected flag. showDot shows or removes the dot.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zhongye.yc.yph.jj.R;

/**
 * 底部导航按钮：图标 + 标题 + 小红点。选中时图标和文字为主题色，否则为灰色。
 */
public class TabView extends LinearLayout {

    public ImageView iconView;
    public TextView titleView;
    public View dotView;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // attachToRoot true puts the layout's children inside this view, so the findViewById calls
        // below must come after it.
        LayoutInflater.from(context).inflate(R.layout.view_tab, this, true);
        iconView = findViewById(R.id.ivTabIcon);
        titleView = findViewById(R.id.tvTabTitle);
        dotView = findViewById(R.id.vTabDot);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabView);
            titleView.setText(ta.getString(R.styleable.TabView_tabTitle));
            // 0 is returned when tabIcon is absent; the check then keeps whatever image the layout
            // already sets.
            int icon = ta.getResourceId(R.styleable.TabView_tabIcon, 0);
            if (icon != 0) {
                iconView.setImageResource(icon);
            }
            ta.recycle();
        }
        // Runs on every construction path, with or without attrs, so the unchecked colours are
        // applied from the start.
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        int color = ContextCompat.getColor(getContext(), checked ? R.color.colorPrimary : R.color.widgets_tab_normal);
        titleView.setTextColor(color);
        iconView.setColorFilter(color);
        setSelected(checked);
    }

    public void showDot(boolean show) {
        // GONE, not INVISIBLE, so a hidden dot takes no space.
        dotView.setVisibility(show ? VISIBLE : GONE);
    }
}
