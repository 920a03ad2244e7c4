/*
 * Dialog that back presses and outside touches cannot dismiss. Its one button relaunches the whole
 * app through AppUtils, so the dialog stays until the app restarts.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.blankj.utilcode.util.AppUtils;
import com.zhongye.yc.yph.jj.R;

/**
 * 提示用户需要重启应用；不可取消，唯一的按钮重启应用
 */
public class RestartDialog extends Dialog {

    public RestartDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_restart);
        // A transparent window background lets the layout's own shape show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tvRestart).setOnClickListener(v -> AppUtils.relaunchApp());
    }
}
