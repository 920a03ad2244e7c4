/*
 * Base activity that owns one lazily created GIF loading dialog and offers shortcuts for starting
 * an activity by class or hosting a fragment by class name in ContainerActivity. It is also the
 * default OnHttpListener: a success is only logged, while a failure hides the dialog, logs the
 * error and shows a toast.
 */
package com;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.dialog.GifLoadingDialog;
import com.hjq.http.listener.OnHttpListener;
import com.other.Logger;

/**
 * 页面基类：加载框、请求回调、页面跳转
 */
public class BaseActivity extends AppCompatActivity implements OnHttpListener<Object> {

    private GifLoadingDialog loadingDialog;

    public void showDialog() {
        // A dialog shown on a finishing or destroyed activity would have no live window, so the
        // call is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Created on first use and reused for every later call.
        if (loadingDialog == null) {
            loadingDialog = GifLoadingDialog.createLoadingDialog(this);
        }
        // Calling showDialog while the dialog is already visible does nothing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * 以容器页面打开一个 Fragment
     *
     * @param canonicalName Fragment 的类名
     * @param bundle        Fragment 的参数，可为 null
     */
    public void startContainerActivity(String canonicalName, Bundle bundle) {
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra(ContainerActivity.FRAGMENT, canonicalName);
        if (bundle != null) {
            intent.putExtra(ContainerActivity.BUNDLE, bundle);
        }
        startActivity(intent);
    }

    @Override
    public void onHttpSuccess(Object result) {
        // The base implementation only logs the result.
        Logger.logError("==========>>> onHttpSuccess " + result);
    }

    @Override
    public void onHttpFail(Throwable throwable) {
        // Hides the loading dialog first so a failed request does not leave it on screen. A null
        // message shows as "null" in the toast.
        hideDialog();
        Logger.logError("==========>>> onHttpFail " + throwable);
        ToastUtils.showShort("网络请求失败：" + throwable.getMessage());
    }

    @Override
    public void onDestroy() {
        // Dismissed before super so the dialog's window goes away with the activity.
        hideDialog();
        super.onDestroy();
    }
}
