/*
 * Runs a settings screen whose rows open the agreement pages, check for updates, clear cached
 * files, relaunch the app and reveal a hidden toast with the channel name. onCreate binds the
 * click targets in initClick before initData, which hides rows that initClick has already looked
 * up. Every tap goes through onClick, which dispatches on the view id; cache clearing passes
 * through a confirmation dialog to clearCache, and the hidden toast depends on the tap times kept
 * in mHits.
 */
package com.peltedor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BaseActivity;
import com.BaseApp;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.CacheConfig;
import com.dialog.BottomDialogs;
import com.dialog.UpgradeDialog;
import com.http.apibean.XgloOpenStatus;
import com.other.AppConfigManager;
import com.other.CacheDataManager;
import com.other.Logger;
import com.zalrerex.xfeshg.KeyActivity;
import com.zhongye.yc.yph.jj.R;

import java.io.File;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Together these set the hidden gesture: COUNTS taps on rlLook within DURATION milliseconds.
     */
    public static final long DURATION = 3000L;
    public static final int COUNTS = 4;

    public TextView tvTitle;
    public TextView tvCacheSize;
    public TextView tvVersionName;
    public RelativeLayout rlProtocol, rlPrivate, rlBeian;
    /**
     * Uptime of the last COUNTS taps on rlLook, oldest at index 0; it holds zeros until enough
     * taps have happened.
     */
    public long[] mHits = new long[COUNTS];


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_setting);
        initClick();
        initData();
    }


    private void initClick() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.rlCheck).setOnClickListener(this);
        findViewById(R.id.rlClear).setOnClickListener(this);
        findViewById(R.id.rlLook).setOnClickListener(this);
        findViewById(R.id.layoutRestart).setOnClickListener(this);
        findViewById(R.id.rlBeian).setOnClickListener(this);

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("设置");

        tvCacheSize = findViewById(R.id.tvCacheSize);

        rlProtocol = findViewById(R.id.rlProtocol);
        rlProtocol.setOnClickListener(this);

        rlPrivate = findViewById(R.id.rlPrivate);
        rlPrivate.setOnClickListener(this);

        tvVersionName = findViewById(R.id.tvVersionName);
        tvVersionName.setText(com.blankj.utilcode.util.AppUtils.getAppVersionName());
    }

    public void initData() {
        //根据配置屏蔽内容
        if (!AppConfigManager.instance.isModuleOpen(XgloOpenStatus.PRIVACY)) {
            rlProtocol.setVisibility(View.GONE);
            rlPrivate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        Intent intent;
        switch (v.getId()) {
            case R.id.ivBack:
                //返回关闭页面
                finish();
                break;
            case R.id.rlCheck:
                //检查更新
                UpgradeDialog.showIfNeeded(true, AppConfigManager.instance.getUpgradeBean());
                break;
            case R.id.rlClear:
                //清理缓存
                View dialogClearCache = LayoutInflater.from(SetActivity.this).inflate(R.layout.xglo_dialog_search_cache_clear, null, false);
                Dialog dialog = BottomDialogs.createBottomDialog(SetActivity.this, dialogClearCache, true);
                //点击事件
                dialogClearCache.findViewById(R.id.tvCancel).setOnClickListener(cancelView -> {
                    //取消清除 , 关闭dialog
                    dialog.dismiss();
                });
                dialogClearCache.findViewById(R.id.tvSure).setOnClickListener(sureView -> {
                    //现在缓存清除
                    clearCache(dialog, sureView);
                });
                dialog.show();
                break;
            case R.id.rlProtocol:
                //用户协议
                bundle = new Bundle();
                bundle.putString("tpl_name", "用户协议");
                bundle.putString("url", CacheConfig.instance.loginProtocolUrl());
                intent = new Intent(this, KeyActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rlPrivate:
                //隐私协议
                bundle = new Bundle();
                bundle.putString("tpl_name", "隐私协议");
                bundle.putString("url", CacheConfig.instance.privacyPolicyUrl());
                intent = new Intent(this, KeyActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rlLook:
                xglocontinuousClick();
                break;
            case R.id.layoutRestart:
                //APP重启
                com.blankj.utilcode.util.AppUtils.relaunchApp();
                break;
            case R.id.rlBeian:
                //ICP备案
                startActivity(BeianActivity.class);
                break;
        }
    }


    private void clearCache(Dialog dialog, View v) {
        try {
            // The app's own _hc directory is deleted here and recreated at the end, so after a
            // successful clear it exists and is empty.
            String path = BaseApp.getInstance().getExternalFilesDir("").getAbsolutePath()
                    + File.separator + "_hc";
            boolean isExist = com.blankj.utilcode.util.FileUtils.isFileExists(path);
            if (isExist) {
                com.blankj.utilcode.util.FileUtils.delete(path);
            }
            CacheDataManager.clearAllCache(this);

            //需要外部存储写权限
            if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The _hc copy at the storage root is deleted, and the cache size label refreshed,
                // only when write permission is granted.
                String sdCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "_hc";
                Logger.logError("============>>> 读写权限 path = " + sdCachePath);

                isExist = com.blankj.utilcode.util.FileUtils.isFileExists(sdCachePath);
                if (isExist) {
                    CacheDataManager.deleteDir(new File(sdCachePath));
                }
                tvCacheSize.setText(CacheDataManager.getTotalCacheSize(this));
            }
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(path);
            ToastUtils.showShort("缓存清理成功");
        } catch (Exception e) {
        }
        // Any exception skips the remaining steps and the toast, but the dialog is still dismissed
        // here.
        dialog.dismiss();
    }


    /**
     * 连续点击事件监听
     */
    private void xglocontinuousClick() {
        // Shifts the stored times one place left and puts the current tap last.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Taps at 1000, 1800, 2500 and 3200 ms give mHits[0] = 1000, which is at least 3200 − 3000
        // = 200, so the toast shows; resetting the array means a fifth tap does not show it again.
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            mHits = new long[COUNTS];
            ToastUtils.showShort("测试环境：false\n渠道号为：" + BaseApp.getInstance().getChannelName());
        }
    }

}
