/*
 * Shows a clear icon in the right compound drawable slot whenever the field has text, and empties
 * the field when that icon is tapped. The TextWatcher calls updateClearIcon after every change,
 * and onTouchEvent hit-tests the icon using the drawable's bounds.
 */
package com.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.zhongye.yc.yph.jj.R;

/**
 * 带清除按钮的输入框：有内容时在右侧显示清除图标，点击图标清空内容
 */
public class ClearableEditText extends AppCompatEditText {

    public Drawable clearDrawable;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, @Nullable AttributeSet attrs) {
        // Passing editTextStyle keeps the normal EditText look when the view is built from XML
        // without a style.
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.widgets_ic_clear);
        // Bounds are needed because setCompoundDrawables draws with the drawable's own bounds.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Called once here so that text set from the layout during super construction already
        // shows the icon.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    /**
     * The icon takes the right compound drawable slot; the other three slots keep what the layout
     * set.
     */
    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = length() > 0 ? clearDrawable : null;
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    /**
     * A release inside the icon's column (right padding edge minus the icon width) clears the text
     * and consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Example: width 600, right padding 20 and an icon 48 wide give iconLeft 532. A
            // release at x 540 clears the text, while one at x 500 goes to normal handling.
            int iconLeft = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= iconLeft) {
                // Setting empty text fires afterTextChanged, which removes the icon again.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
