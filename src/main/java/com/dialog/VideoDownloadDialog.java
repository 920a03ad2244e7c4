/*
 * Offers extra downloads on DetailActivity in return for watching a reward video. Close and the
 * home button report false to the callback, and the home button also opens HomePushFg in a
 * container activity. The watch button picks an ad for "3"; when one exists and the reward result
 * is state 0 or 1, the callback gets true and the dialog closes. The sure button's label includes
 * video_download_count from the system config.
 */
package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.BaseApp;
import com.peltedor.DetailActivity;
import com.quarevex.HomePushFg;
import com.http.apibean.AdResp;
import com.other.AdManager;
import com.other.AppConfigManager;
import com.zhongye.yc.yph.jj.R;

public class VideoDownloadDialog extends Dialog {
    public ConfirmCallback callback;
    public DetailActivity activity;

    public VideoDownloadDialog(DetailActivity activity, ConfirmCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle bundle) {
        //无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //背景透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(bundle);
        setContentView(R.layout.hds_dg_download_tip);
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.hdstv_sure)).setText("观看广告奖励下载次数" + BaseApp.getInstance().getSysConf().getVideo_download_count() + "次");
        findViewById(R.id.hdsiv_close).setOnClickListener(this::onNotNowClick);
        findViewById(R.id.hdstv_cancel).setOnClickListener(this::onOpenHomeClick);
        findViewById(R.id.hdstv_sure).setOnClickListener(this::onWatchClick);
    }

    private void onNotNowClick(View view) {
        callback.onResult(false);
        dismiss();
    }

    private void onOpenHomeClick(View view) {
        callback.onResult(false);
        activity.startContainerActivity(HomePushFg.class.getCanonicalName(), null);

        dismiss();
    }

    private void onWatchClick(View view) {
        showRewardAd();
    }

    public final void showRewardAd() {
        AdResp.AdBean adBean = AppConfigManager.instance.pickAd("3", "", false);
        // When pickAd returns null nothing happens: the callback isn't called and the dialog stays
        // open.
        if (adBean != null) {
            AdManager.instance.showRewardVideo(activity, adBean, "3", new AdManager.RewardCallback() {
                @Override
                public void onResult(int state) {
                    // Any other state neither reports nor closes, so the user can tap watch again.
                    if (state == 0 || state == 1) {
                        callback.onResult(true);
                        dismiss();
                    }
                }
            });
        }
    }

    public interface ConfirmCallback {

        void onResult(boolean isConfirm);
    }

}
