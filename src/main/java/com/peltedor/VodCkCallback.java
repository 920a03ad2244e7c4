/*
 * Handles the server's play-URL response for the episode being played. A check URL opens a
 * verification dialog whose success repeats this same request. Otherwise the URL expiry, sek and
 * bean are stored on DetailActivity, the player URL is set, and playback and the refresh ticker
 * start.
 */
package com.peltedor;

import android.text.TextUtils;

import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.apibean.XgloVideoBean;
import com.http.model.HttpData;
import com.other.AppUtils;
import com.other.CkCodec;
import com.other.Logger;
import com.other.ShareHelper;
import com.pp.hls;

import okhttp3.Call;

public class VodCkCallback extends HttpCallbackProxy<HttpData<XgloVideoBean>> {
    public final DetailActivity activity;
    public final int vodId;
    public final int videoId;
    public final int collection;
    public final boolean timerCall;

    public VodCkCallback(DetailActivity activity, OnHttpListener listener, int vodId, int videoId, int collection, boolean timerCall) {
        super(listener);
        this.activity = activity;
        this.vodId = vodId;
        this.videoId = videoId;
        this.collection = collection;
        this.timerCall = timerCall;
    }

    @Override
    public void onHttpSuccess(HttpData<XgloVideoBean> result) {
        if(result.isRequestSuccess()){
            activity.hideDialog();
            XgloVideoBean videoBean = result.getResult();
            // While the dialog is open, isShowingCheck stops mTicker from firing more requests,
            // and nothing about the URL is stored.
            if(!TextUtils.isEmpty(videoBean.getCheck_url())) {
                activity.isShowingCheck = true;
                ShareHelper.instance.showCustomDialog(activity, videoBean.getCheck_url(), new VodCkDialogCallback(this));
                return;
            }
            String videoUrl = videoBean.getVod_url();
            // The server gives the expiry in seconds, and mTicker compares it in milliseconds.
            activity.ckExpire = videoBean.getExpire_time() * 1000L;
            activity.sek = videoBean.getSek();
            activity.currentVideoBean = videoBean;
            Logger.logError("============>>> videoUrl = " + videoUrl + "  uid= ");
            // When updateck is set, the new ck is passed to hls for the current URL instead. The
            // player URL is not changed and the ticker is not re-armed.
            if(videoBean.isUpdateck()) {
                try {
                    String value = new String(CkCodec.decode(videoBean.getCk()));
                    Logger.logError("===============>>>  value = " + value);
                    Logger.logError("==========>>>> ck 更新 成功返回0，失败返回-1--->>>> " + new hls().exec("update_ck", videoUrl, value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                activity.videoUri = AppUtils.buildVideoUri(videoUrl, videoBean.getCk());
                Logger.logError("============>>> videoUri = " + activity.videoUri);
                activity.setPlayerUrl(activity.videoUri);
                activity.startPlayNow();
                // Removing before posting keeps a single ticker chain alive. Its first check runs
                // one second after playback starts.
                activity.mTimeHander.removeCallbacks(activity.mTicker);
                activity.mTimeHander.postDelayed(activity.mTicker, 1000);
            }
        }
    }

    @Override
    public void onHttpEnd(Call call) {
        super.onHttpEnd(call);
        // Hides the loading dialog on failure too, since onHttpSuccess hides it only for
        // successful responses.
        activity.hideDialog();
    }
}
