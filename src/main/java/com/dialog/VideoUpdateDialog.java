/*
 * Offers to send an update reminder from DetailActivity, where close and cancel just dismiss and
 * confirm runs sendUrgeMessage. If an ad for "4" is configured, the sent toast appears only after
 * a reward result of state 0 or 1; with no ad it appears at once.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.peltedor.DetailActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.http.apibean.AdResp;
import com.other.AdManager;
import com.other.AppConfigManager;
import com.zhongye.yc.yph.jj.R;

public class VideoUpdateDialog extends Dialog {
    public DetailActivity activity;
    public VideoUpdateDialog(Activity activity) {
        super(activity);
        // The cast throws ClassCastException unless the activity passed in is a DetailActivity.
        this.activity= (DetailActivity) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        //无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //背景透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(bundle);
        setContentView(R.layout.sai_pop_layout_show_video_update);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.saiiv_close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.saitv_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.saitv_sure).setOnClickListener(this::onSureClick);
    }

    private void onCloseClick(View v) {
        dismiss();
    }
    private void onCancelClick(View v) {
        dismiss();
    }
    private void onSureClick(View v) {
        sendUrgeMessage();
        // The dialog is dismissed right after the ad is requested, so the reward callback fires
        // after it is gone. That callback only shows a toast and needs nothing from the dialog.
        dismiss();
    }
    public final void sendUrgeMessage() {
        AdResp.AdBean adBean = AppConfigManager.instance.getAd("4");
        if(adBean != null){
            AdManager.instance.showRewardVideo(activity, adBean, "4", new AdManager.RewardCallback() {
                @Override
                public void onResult(int state) {
                    if (state == 0 || state == 1) {
                        ToastUtils.showShort("已发送催更消息，作者会尽快更新");
                    }
                }
            });
        }else{
            ToastUtils.showShort("已发送催更消息，作者会尽快更新");
        }
    }
}
