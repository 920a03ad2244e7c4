/*
 * Builds a Dialog that shows a caller-supplied view at the bottom of a transparent base layout,
 * inset by the dialog_margin dimension on the left, right and bottom. The single static method
 * inflates the base view, sizes its container, creates the dialog with the BaseDialog style, sets
 * the window's dim and size, and attaches the content view last.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zhongye.yc.yph.jj.R;

public class BottomDialogs {

    public static Dialog createBottomDialog(Context context, View contentView, boolean isCancel){
        // MATCH_PARENT width with BOTTOM gravity stretches the container across the layout and
        // rests it on the bottom edge, where the margins set below then inset it.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.BOTTOM;

        ViewGroup dialogLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.xglo_dialog_baseview, null, false);
        dialogLayout.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup container = dialogLayout.findViewById(R.id.xglocontent_container);
        int margin = (int)context.getResources().getDimension(R.dimen.dialog_margin);
        contentParams.leftMargin = margin;
        contentParams.rightMargin = margin;
        contentParams.bottomMargin = margin;
        container.setLayoutParams(contentParams);

        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setCancelable(isCancel);
        dialog.setContentView(dialogLayout);

         Window window = dialog.getWindow();
         if (window != null) {
            // Dims whatever is behind the dialog to half strength.
            window.setDimAmount(0.5f); // 设置透明度
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT; // 设置宽度
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 设置高度
            window.setAttributes(layoutParams);
         }

        // contentView must not already have a parent, because ViewGroup.addView throws
        // IllegalStateException for a view that is attached elsewhere.
        container.addView(contentView);
        return dialog;
    }

}
