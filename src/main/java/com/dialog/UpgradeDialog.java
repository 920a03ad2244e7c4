/*
 * Decides whether to offer an app upgrade and shows the prompt. showIfNeeded compares the server
 * bean's version code with the installed one and checks a daily SharedPreferences flag, then opens
 * the dialog on the top activity. The dialog's buttons open feedback, close the dialog, or start
 * the update by launching an installed package, an in-app download dialog or a URL viewer. A bean
 * with is_force 1 hides the later button and blocks cancel and back.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.BaseApp;
import com.PrefKeys;
import com.peltedor.FeedbackActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.other.AppUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.http.api.UpgrageApi;
import com.other.AppConfigManager;
import com.other.Logger;
import com.zhongye.yc.yph.jj.R;

public class UpgradeDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public UpgrageApi.Bean upgradeBean;

    public UpgradeDialog(@NonNull Context context, UpgrageApi.Bean upgradeBean) {
        super(context);
        this.context = context;
        this.upgradeBean = upgradeBean;
    }

    /**
     * Returns true only when it shows a dialog. For example, with version 12 installed, a bean of
     * 10 returns false and shows the latest-version toast when called from a button. A bean of 12
     * with is_same 0 shows nothing, and a bean of 13 shows the dialog.
     */
    public static boolean showIfNeeded(boolean fromBtnClick, UpgrageApi.Bean bean) {
        if (bean != null) {
            try {
                if (bean.getVersion_code() < AppUtils.getAppVersionCode()) {
                    if (fromBtnClick) {
                        ToastUtils.showShort("已经是最新版本");
                    }
                    return false;
                }

                // Read with a default of false, so a missing key counts as not yet checked today.
                // Unless the call comes from a button, a true flag skips everything below.
                boolean todayHasCheckUpgrade = SPUtils.getInstance().getBoolean(PrefKeys.instance.getDailyUpgradeDialogKey(), false);
                if (fromBtnClick || !todayHasCheckUpgrade) {
                    // With is_same 1 there is no newer-than-installed check, so a bean equal to
                    // the installed version can still prompt. The prompt appears at most once per
                    // version code: for version 13 the key "appUpgrade_13" is set true after
                    // showing, and later calls skip it, even from a button.
                    if (bean.getIs_same() == 1) {
                        // 判断indexKey + version是否弹提示框
                        String indexKey = "appUpgrade_" + bean.getVersion_code();
                        boolean noTipsShow = SPUtils.getInstance().getBoolean(indexKey, false);
                        if (!noTipsShow) {
                            new UpgradeDialog(ActivityUtils.getTopActivity(), bean).show();
                            SPUtils.getInstance().put(indexKey, true);
                            return true;
                        }
                    } else {
                        if (bean.getVersion_code() > AppUtils.getAppVersionCode()) {
                            new UpgradeDialog(ActivityUtils.getTopActivity(), bean).show();
                            return true;
                        } else {
                            if (fromBtnClick) {
                                ToastUtils.showShort("已经是最新版本");
                            }
                        }
                    }
                    Logger.logError("========>>> 包升级更新：" + bean.getUrl());
                }
            } catch (Exception e) {

            }

        }
        // Reached whenever nothing was shown, including after any exception above, which is
        // swallowed.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_promptview);
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.4f; //window 背景变暗程度
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        findViewById(R.id.xglotv_update).setOnClickListener(this);
        findViewById(R.id.tvFeedback).setOnClickListener(this);
        TextView tvThink = findViewById(R.id.xglotv_think);
        tvThink.setOnClickListener(this);
        // is_force 1 makes the dialog non-cancelable and hides the later button, while any other
        // value shows that button and allows cancelling.
        if (upgradeBean.getIs_force() == 1) {
            setCancelable(false);
            tvThink.setVisibility(View.GONE);
        } else {
            tvThink.setVisibility(View.VISIBLE);
            setCancelable(true);
        }
        if (!TextUtils.isEmpty(upgradeBean.getIntro())) {
            AppConfigManager.instance.linkifyText(upgradeBean.getIntro(), findViewById(R.id.tvDes));
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvFeedback) {
            FeedbackActivity.invoke(getContext());
        } else if (view.getId() == R.id.xglotv_think) {
            dismiss();
        } else if (view.getId() == R.id.xglotv_update) {
            // If the system config names a package that is already installed, update launches that
            // app instead of downloading, and this dialog stays open.
            String packageName = BaseApp.getInstance().getSysConf().getPackage_name();
            if (!TextUtils.isEmpty(packageName) && AppUtils.isAppInstalled(packageName)) {
                Intent intent = IntentUtils.getLaunchAppIntent(packageName);
                ActivityUtils.startActivity(intent);
            } else {
                // is_web 0 downloads in-app through AppDownloadDialog and 1 opens the URL with
                // ACTION_VIEW. Any other value starts neither.
                if (upgradeBean.getIs_web() == 0) {
                    AppDownloadDialog dialog = new AppDownloadDialog(this.context, upgradeBean.getUrl(), upgradeBean.getIs_force());
                    dialog.show();
                } else if (upgradeBean.getIs_web() == 1) {
                    if (!TextUtils.isEmpty(upgradeBean.getUrl())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeBean.getUrl()));
                        context.startActivity(intent);
                    }
                }
                // A forced upgrade leaves this dialog open after the download or browser is
                // started.
                if (upgradeBean.getIs_force() == 0) {
                    dismiss();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog only when the upgrade isn't forced, in line with the cancelable
        // setting made in onCreate.
        if (upgradeBean.getIs_force() != 1) {
            super.onBackPressed();
        }
    }

}
