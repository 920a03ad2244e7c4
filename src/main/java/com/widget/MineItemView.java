/*
 * Settings row view that inflates its own layout and sets its title, description, icons and
 * divider from SettingsItemView XML attributes. Setters then change text, typeface and icons at
 * runtime. All setup runs in initAttributes from the constructor, so every view field is bound
 * before any setter can be called.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zhongye.yc.yph.jj.R;

public class MineItemView extends RelativeLayout {
    public ImageView iconView, rightIconView;
    public TextView  titleView, introView;
    public View lineView,dotView;

    public MineItemView(Context context) {
        this(context, null);
    }

    public MineItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.xglo_vw_settings_item, this, true);

        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tvTitle);
        dotView = findViewById(R.id.vDot);
        rightIconView = findViewById(R.id.iv_right);
        introView = findViewById(R.id.tvIntro);
        lineView = findViewById(R.id.vw_line);

        // Views built in code with no attributes keep the layout's defaults, including a visible
        // left icon.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView);
            // Each attribute is applied only when present, so an absent one leaves the inflated
            // layout as it is; the left icon is the exception and is hidden when none is given.
            if (ta.hasValue(R.styleable.SettingsItemView_itemTitle)) {
                titleView.setText(ta.getString(R.styleable.SettingsItemView_itemTitle));
            }
            if (ta.hasValue(R.styleable.SettingsItemView_itemTitleColor)) {
                // The one colour is applied to both the title and the description.
                int textColor = ta.getInt(R.styleable.SettingsItemView_itemTitleColor, 0);
                titleView.setTextColor(textColor);
                introView.setTextColor(textColor);
            }
            if (ta.hasValue(R.styleable.SettingsItemView_itemDesc)) {
                introView.setText(ta.getString(R.styleable.SettingsItemView_itemDesc));
            }
            if (ta.hasValue(R.styleable.SettingsItemView_itemIconLeft)) {
                iconView.setImageResource(ta.getResourceId(R.styleable.SettingsItemView_itemIconLeft, 0));
            } else {
                iconView.setVisibility(View.GONE);
            }
            if (ta.hasValue(R.styleable.SettingsItemView_itemIconRight)) {
                rightIconView.setImageResource(ta.getResourceId(R.styleable.SettingsItemView_itemIconRight, 0));
            }
            if (ta.hasValue(R.styleable.SettingsItemView_itemShowLine)) {
                // itemShowLine true gives VISIBLE and false gives GONE; with the attribute absent
                // the line keeps its layout visibility.
                lineView.setVisibility(ta.getBoolean(R.styleable.SettingsItemView_itemShowLine, false) ? View.VISIBLE : View.GONE);
            }

            // Returns the TypedArray to the framework; it must not be read after this.
            ta.recycle();
        }
    }

    /**
     * Reads whatever text the description view shows, whether it came from XML or from setDesc.
     */
    public String getDesc() {
        return introView.getText().toString();
    }

    public void setDesc(String desc) {
        introView.setText(desc);
    }

    public void setDescTypeface(Typeface typeface) {
        introView.setTypeface(typeface);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setRightSrc(int resId) {
        rightIconView.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
