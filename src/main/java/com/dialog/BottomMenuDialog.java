/*
 * Dialog built from a layout supplied by the caller. It docks full width at the bottom of the
 * screen, and every view whose id is in clickableIds forwards its clicks to the one registered
 * listener. The listener receives the dialog and the view, so it can tell items apart and dismiss
 * the dialog itself.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出的菜单：布局由调用方给出，列出的控件点击后回调给监听者
 */
public class BottomMenuDialog extends Dialog implements View.OnClickListener {

    public int layoutRes;
    /**
     * Every id must exist in layoutRes; otherwise findViewById returns null and onCreate throws.
     */
    public int[] clickableIds;
    public OnBottomMenuItemClickListener listener;

    public BottomMenuDialog(Activity activity, int layoutRes, int[] clickableIds) {
        super(activity);
        this.layoutRes = layoutRes;
        this.clickableIds = clickableIds;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so it precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height, applied after gravity so the menu spans the bottom edge.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        for (int id : clickableIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are ignored, and the dialog never dismisses
        // itself here.
        if (listener != null) {
            listener.onBottomMenuItemClick(this, view);
        }
    }

    /**
     * Can be set before or after show, because onClick reads the field at click time.
     */
    public void xglosetOnBottomMenuItemClickListener(OnBottomMenuItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnBottomMenuItemClickListener {
        void onBottomMenuItemClick(BottomMenuDialog dialog, View view);
    }
}
