/*
 * Shows one title's detail screen and plays its episodes in a VideoView with custom control
 * components, ad gates and download support. Startup runs initViews (which also starts the restart
 * check), then initPlayer, then initData. initData either fetches server config and calls itself
 * again, or loads the P2P SDK and goes on through apiDeviceSign to apiDetail, which loads the
 * episode list and calls startPlay. For valid ids, startPlay asks the server for a play URL.
 * VodCkCallback writes the URL, expiry and episode bean back into this activity's fields, starts
 * playback and arms the refresh ticker. Episode switches, downloads and ad results arrive as
 * clicks or EventBus events that all share curPosition and videosEntity, and progress, history and
 * play stats are saved on pause.
 */
package com.peltedor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.BaseActivity;
import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.bumptech.glide.Glide;
import com.dialog.ChoiceSetPopup;
import com.dialog.RestartDialog;
import com.dialog.SpeedSelectDialog;
import com.event.AdDownloadEvent;
import com.event.AdPlayEvent;
import com.event.VideoDownloadPosition;
import com.event.VideoSeekToPosition;
import com.quarevex.DetailFg;
import com.quarevex.HomeFg;
import com.quarevex.HomePushFg;
import com.google.android.exoplayer2.util.Assertions;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.AppAdApi;
import com.http.api.ConfigIndexApi;
import com.http.api.DetailApi;
import com.http.api.DownloadStatsApi;
import com.http.api.PlayStatsApi;
import com.http.api.RestartApi;
import com.http.api.VodUrlApi;
import com.http.apibean.AdResp;
import com.http.apibean.XgloDownloadAddSuccessEntry;
import com.http.apibean.XgloLastWatchVideo;
import com.http.apibean.XgloSysConf;
import com.http.apibean.XgloVideoBean;
import com.http.apibean.XgloVideosEntity;
import com.http.model.HttpData;
import com.other.AdManager;
import com.other.AppConfigManager;
import com.other.AppUtils;
import com.other.CacheHelper;
import com.other.HistoryDb;
import com.other.Logger;
import com.other.VpnUtils;
import com.other.HttpUtils;
import com.other.db.DownloadDb;
import com.other.db.HistoryDatabase;
import com.other.xgltable.WatchHistory;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.widget.LinkTvView;
import com.widget.MineVideoController;
import com.widget.PlayAdView;
import com.widget.PlayErrorView;
import com.widget.PlayTitleView;
import com.widget.PlayVodControlView;
import com.widget.VideoFastView;
import com.zhongye.yc.yph.jj.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public class DetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Added into R.id.rlFragment in initViews. It receives the loaded entity and every change of
     * the current episode index.
     */
    public DetailFg detailFg;
    public RelativeLayout rlNoNet, rlLoading;
    public VideoView videoView;
    public MineVideoController controller;
    /**
     * Null until apiDetail succeeds with a non-empty episode list. Most handlers index
     * getMap_list() with curPosition without a null check, so they assume the list has already
     * loaded.
     */
    public XgloVideosEntity videosEntity;
    public int vodId;
    /**
     * Index into videosEntity.getMap_list() of the episode being played. It starts at 0 and is
     * replaced by the saved last position only when that index is inside the list.
     */
    private int curPosition = 0;
    public LinkTvView linkTvView;
    public PlayTitleView titleView;
    public FrameLayout flPauseAd;
    public PlayAdView playAdView;
    public ImageView ivLoading, ivBack;
    /**
     * Stamped in startPlayNow. statsPlay subtracts it from the current time to get the seconds
     * watched.
     */
    public long recordPlayTime = 0;

    /**
     * initViews reads the "id" extra with a default of 0.
     */
    public static void invoke(Context context, int id) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request starts so that ad, download and seek events can reach this
        // activity. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.xglo_activity_video_play_detail);
        // Must run before initData, because it reads vodId and finds rlLoading and rlNoNet, which
        // initData's failure branches can touch synchronously.
        initViews();
        initPlayer();
        initData();
        // The cast service bound here is unbound in onDestroy after the LinkTvView listener is
        // removed.
        com.android.cast.dlna.dmc.DLNACastManager.INSTANCE.bindCastService(this);
    }

    /**
     * Every 10 seconds this checks whether the time now is past ckExpire (milliseconds, set by
     * VodCkCallback) while no verification dialog is open. If so, it re-requests the play URL with
     * timerCall true. It reposts itself whatever happens, so it keeps running until onDestroy
     * removes it. It reads currentVideoBean, which VodCkCallback sets before it first posts the
     * ticker.
     */
    final Runnable mTicker = new Runnable() {
        public void run() {
            if(System.currentTimeMillis() > ckExpire && !isShowingCheck) {
                apiVodCk(vodId, currentVideoBean.getId(), currentVideoBean.getCollection(), true);
            }
            mTimeHander.postDelayed(mTicker, 10 * 1000);
        }
    };

    /**
     * With no stored P2P config string it fetches config first. apiConfIndex stores the string and
     * calls back here, so the second pass takes the else branch. Any exception thrown here is
     * swallowed.
     */
    private void initData() {
        try {
            if (TextUtils.isEmpty(SPUtils.getInstance().getString(PrefKeys.p2pConfigKey))) {
                apiConfIndex();
            } else {
                // The P2P SDK is loaded only while BaseApp.port is below 7000. apiDeviceSign then
                // needs the port to be above 0, or it shows the no-network view.
                if (BaseApp.port < 7000) {
                    BaseApp.loadP2pSdk();
                }
                apiDeviceSign();
            }
        } catch (Exception e) {
        }
    }

    private void initViews() {
        rlNoNet = findViewById(R.id.rlNoNet);
        rlLoading = findViewById(R.id.rlLoading);
        findViewById(R.id.btnRetry).setOnClickListener(this);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivLoading = findViewById(R.id.ivLoading);
        // The animated loading image stays visible in rlLoading until a detail response or a
        // failure hides it.
        Glide.with(this).load(R.mipmap.zz_gif_loading_1).into(ivLoading);
        videoView = findViewById(R.id.videoView);
        vodId = getIntent().getIntExtra("id", 0);
        Logger.logError("=========>>>> 详情视频id =  " + vodId);
        detailFg = new DetailFg();
        FragmentUtils.add(getSupportFragmentManager(), detailFg, R.id.rlFragment);
        // Started before any playback so that a server-flagged user gets userNeedRestart set,
        // which makes startPlayNow do nothing.
        apiCheckRestart();
    }

    private void initPlayer() {
        controller = new MineVideoController(this);
        controller.setEnableOrientation(true);
        // The first-frame thumbnail is replaced by a fixed placeholder image, because no cover is
        // known yet when the player is built.
        PrepareView prepareView = new PrepareView(this);//准备播放界面
        ImageView thumb = prepareView.findViewById(R.id.thumb);
        prepareView.setClickStart();
        thumb.setImageResource(R.mipmap.icon_video_load_first_bg);
        controller.addControlComponent(prepareView);
        linkTvView = new LinkTvView(this);
        controller.addControlComponent(linkTvView);
        CompleteView completeView = new CompleteView(this);
        controller.addControlComponent(completeView);
        PlayErrorView errorView = new PlayErrorView(this);
        controller.addControlComponent(errorView);
        titleView = new PlayTitleView(this);
        // The title bar's cast icon, the ad overlay's reward and share buttons and the control
        // bar's buttons all route to this activity's onClick.
        titleView.findViewById(R.id.ivLinkTv).setOnClickListener(this);
        controller.addControlComponent(titleView);
        playAdView = new PlayAdView(this);
        playAdView.findViewById(R.id.tvReward).setOnClickListener(this);
        playAdView.findViewById(R.id.tvShare).setOnClickListener(this);
        controller.addControlComponent(playAdView);
        PlayVodControlView controlView = new PlayVodControlView(this);
        // The fast-forward icon is hidden, but its click stays wired to the 15-second skip in
        // onClick.
        controlView.setFastForwardVisible(false);
        controlView.findViewById(R.id.ivFastForward).setOnClickListener(this);
        controlView.findViewById(R.id.tvSpeed).setOnClickListener(this);
        controlView.findViewById(R.id.ivNextSet).setOnClickListener(this);
        controlView.findViewById(R.id.tvChoiceSet).setOnClickListener(this);
        // This container inside the control bar is where the pause banner ad is placed in the
        // STATE_PAUSED handler.
        flPauseAd = controlView.findViewById(R.id.flPauseAd);
        controller.addControlComponent(controlView);
        GestureView gestureView = new GestureView(this);
        controller.addControlComponent(gestureView);
        VideoFastView fastView = new VideoFastView(this);
        controller.addControlComponent(fastView);
        controller.setOnSpeedListener(new MineVideoController.SpeedListener() {
            @Override
            public void onSpeedRestore() {
                // Goes back to the speed the user chose rather than 1.0, and hides the fast-mode
                // tip.
                videoView.setSpeed(curSpeed);
                fastView.hideFastTip();
            }

            @Override
            public void onSpeedUp() {
                // Playback runs at 2.5x only while fast mode is held. onSpeedRestore goes back to
                // curSpeed, which the user chose, not to 1.0.
                videoView.setSpeed(2.5f);
                fastView.showFastTip();
            }
        });
        // Seeking by drag stays on because the listener below also seeks programmatically to saved
        // progress.
        controller.setCanChangePosition(true);//SeekBar是否可以拖动
        videoView.setVideoController(controller);//设置控制器
        // This listener drives the back button visibility, progress restore and save, pause ads
        // and auto-advance.
        videoView.addOnStateChangeListener(mOnStateChangeListener);
    }

    /**
     * The back icon is shown only on error and hidden when idle or playing, so it does not sit
     * over the player's own title bar.
     */
    public BaseVideoView.SimpleOnStateChangeListener mOnStateChangeListener = new BaseVideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case VideoView.STATE_ERROR:
                    ivBack.setVisibility(View.VISIBLE);
                    break;
                case VideoView.STATE_IDLE:
                    ivBack.setVisibility(View.GONE);
                    break;
                // Whenever the player reports playing, this reapplies curSpeed and seeks to the
                // progress saved for this vod and episode collection. A saved value of -1 means no
                // progress is stored.
                case VideoView.STATE_PLAYING:
                    ivBack.setVisibility(View.GONE);
                    int[] videoSize = videoView.getVideoSize();
                    Logger.logError("======>>> 视频宽：" + videoSize[0]);
                    Logger.logError("======>>> 视频高：" + videoSize[1]);
                    videoView.setSpeed(curSpeed);
                    long pos = AppConfigManager.instance.getPlayProgress(videosEntity.getVod_id(), videosEntity.getMap_list().get(curPosition).getCollection());
                    if(pos != -1) {
                        videoView.seekTo(pos);
                    }
                    break;
                case VideoView.STATE_PAUSED:
                    // Progress is saved on every pause, so switching apps or opening another
                    // screen keeps the spot.
                    AppConfigManager.instance.savePlayProgress(videosEntity.getVod_id(), videosEntity.getMap_list().get(curPosition).getCollection(), videoView.getCurrentPosition());
                    // The banner is shown only while this activity is on top and the app is in the
                    // foreground. Ad slot "11" is used in landscape when it is available, and slot
                    // "9" is used otherwise.
                    if(ActivityUtils.getTopActivity() instanceof DetailActivity && !BaseApp.getInstance().isBackground) {
                        if (AppConfigManager.instance.isAdAvailable("11") && isLand(DetailActivity.this)) {
                            AdManager.instance.showBannerAd(DetailActivity.this, flPauseAd, "11");
                        } else {
                            AdManager.instance.showBannerAd(DetailActivity.this, flPauseAd, "9");
                        }
                    }
                    break;
                case VideoView.STATE_PLAYBACK_COMPLETED:
                    // Auto-advances through the same path as a manual episode switch. After the
                    // last episode, for example index 4 of 5, nothing happens.
                    if(curPosition + 1 < videosEntity.getMap_list().size()){
                        eventVideoPostion(new VideoSeekToPosition(curPosition + 1));
                    }
                    break;
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
            switch (playerState) {
                case VideoView.PLAYER_NORMAL:
                    Logger.logError("============>>>  小屏");
                    break;
                case VideoView.PLAYER_FULL_SCREEN:
                    Logger.logError("============>>>  全屏");
                    break;
            }
        }
    };

    public static boolean isLand(@NonNull Context context) {
        Resources mResources = context.getResources();
        // The state check throws if the configuration is null, before orientation is read.
        Assertions.checkState(mResources.getConfiguration() != null);
        return mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Package-visible so that VodCkCallback can set the URL it receives.
     */
    final void setPlayerUrl(String playUrl) {
        videoView.setUrl(playUrl);
    }

    private void startPlay() {
        // The title shown is the show title plus the episode title, for example "Show" and "Ep 3"
        // become "Show Ep 3".
        titleView.setTitle(videosEntity.getTitle() + " " + videosEntity.getMap_list().get(curPosition).getTitle());
        // Valid ids first fetch a fresh play URL, with timerCall false, and VodCkCallback then
        // starts playback. Other ids start at once with whatever URL the player already has.
        if(AppConfigManager.instance.isValidId(vodId)) {
            XgloVideoBean xgloVideoBean = videosEntity.getMap_list().get(curPosition);
            apiVodCk(vodId, xgloVideoBean.getId(), xgloVideoBean.getCollection(), false);
        } else {
            startPlayNow();
        }
    }

    final void startPlayNow() {
        // Does nothing once the restart check has flagged the user. Otherwise it hides the ad
        // overlay and stamps the start time that statsPlay uses.
        if (!userNeedRestart) {
            playAdView.setVisibility(View.GONE);
            recordPlayTime = System.currentTimeMillis();
            videoView.start();
        }
    }

    public void apiDetail() {
        // Ad config is fetched alongside the detail request only while ad SDK setup has not
        // succeeded yet. Its result does not gate the detail request.
        if (!BaseApp.getInstance().adInitSuccess) {
            // The previous cached config is read before the request, so that the counters can be
            // merged from the old config into the new one.
            AdResp cachedResp = CacheHelper.getObject(BaseApp.getInstance(), AdResp.class);
            EasyHttp.post(this)
                    .api(new AppAdApi())
                    .request(new HttpCallbackProxy<HttpData<AdResp>>(this) {
                        @Override
                        public void onHttpSuccess(HttpData<AdResp> t) {
                            Logger.logError("==========>>>> apiGetAd " + GsonUtils.toJson(t.getResult()));
                            if (t.isRequestSuccess() && t.getResult() != null) {
                                // The flag under the daily key defaults to true. The first
                                // response seen for that key resets the ad counters and clears the
                                // flag, and later responses merge counts from the cached config
                                // instead.
                                if (SPUtils.getInstance(PrefKeys.adConfigKey).getBoolean(PrefKeys.instance.getDailyConfigKey(), true)) {
                                    AppConfigManager.instance.resetAdNumbers(t.getResult().getAdsconf());
                                    SPUtils.getInstance(PrefKeys.adConfigKey).put(PrefKeys.instance.getDailyConfigKey(), false);
                                } else {
                                    if (cachedResp != null) {
                                        AppConfigManager.instance.updateAdNumbers(cachedResp.getAdsconf(), t.getResult().getAdsconf());
                                    }
                                }
                                BaseApp.getInstance().setAdResp(t.getResult());
                                CacheHelper.putObject(BaseApp.getInstance(), t.getResult());
                                try {
                                    // SDK setup failures are only logged, and the detail request
                                    // goes ahead anyway.
                                    AdManager.instance.initAdSdks();
                                    Logger.logError("=================>>> 初次启动 广告初始化");
                                } catch(Exception e) {
                                    Logger.logError("===========>>> " + e.getMessage());
                                }
                            }
                        }
                    });
        }

        // Paired with hideDialog in onHttpEnd, which runs on success and on failure.
        showDialog();
        EasyHttp.post(this).api(new DetailApi().setParams(vodId)).request(new HttpCallbackProxy<HttpData<XgloVideosEntity>>(this) {
            @Override
            public void onHttpSuccess(HttpData<XgloVideosEntity> t) {
                if (t.isRequestSuccess()) {
                    rlLoading.setVisibility(View.GONE);
                    rlNoNet.setVisibility(View.GONE);
                    Logger.logError("==========>>>> DetailApi " + GsonUtils.toJson(t.getResult()));
                    videosEntity = t.getResult();
                    // A missing entity or an empty episode list shows the no-network view and
                    // stops, so detailFg is never loaded and curPosition stays unused.
                    if(videosEntity == null || videosEntity.getMap_list() == null || videosEntity.getMap_list().size() <= 0) {
                        rlLoading.setVisibility(View.GONE);
                        rlNoNet.setVisibility(View.VISIBLE);
                        return;
                    }
                    detailFg.loadData(t.getResult());
                    // The saved index is applied only if it is inside the list. For example, a
                    // saved 5 with 3 episodes keeps curPosition at 0.
                    int lastPosition = AppConfigManager.instance.getLastPosition(videosEntity.getVod_id());
                    if(lastPosition != -1) {
                        if(videosEntity.getMap_list().size() > lastPosition) {
                            curPosition = lastPosition;
                            detailFg.vodPositionChange(curPosition);
                        }
                    }
                    // When ad slot "2" is available, the ad overlay is shown instead of playing.
                    // Playback then starts from the tvReward click or from a rewarded AdPlayEvent,
                    // both of which call startPlay.
                    if (AppConfigManager.instance.isAdAvailable("2")) {
                        playAdView.bringToFront();
                        playAdView.setVisibility(View.VISIBLE);
                    } else {
                        startPlay();
                    }
                }
            }

            @Override
            public void onHttpEnd(Call call) {
                super.onHttpEnd(call);
                hideDialog();
            }

            @Override
            public void onHttpFail(Throwable t) {
                super.onHttpFail(t);
                rlLoading.setVisibility(View.GONE);
                rlNoNet.setVisibility(View.VISIBLE);
            }
        });
    }

    private void apiCheckRestart() {
        EasyHttp.post(this)
                .api(new RestartApi(AppConfigManager.instance.appId, SPUtils.getInstance().getInt(PrefKeys.userIdKey), 0))
                .request(new HttpCallbackProxy<HttpData<RestartApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<RestartApi.Bean> t) {
                        if (t.getResult() != null) {
                            // Only is_restart 1 sets the flag and shows the restart dialog.
                            // Nothing in this class clears userNeedRestart again.
                            if (t.getResult().getIs_restart() == 1) {
                                Logger.logError("==========>>> 该用户需要重启");
                                userNeedRestart = true;
                                new RestartDialog(DetailActivity.this).show();
                            }
                        }
                    }
                });
    }

    /**
     * Bound to the main looper, so mTicker and the play-URL refresh it triggers run on the UI
     * thread.
     */
    Handler mTimeHander = new Handler(Looper.getMainLooper());
    /**
     * Expiry of the current play URL in milliseconds. At 0 the ticker refreshes at its first run,
     * once VodCkCallback has armed it.
     */
    long ckExpire = 0;
    /**
     * Written by VodCkCallback from the server response and not read in this class.
     */
    String sek = "";
    /**
     * True while a verification dialog from VodCkCallback is open. It stops the ticker from firing
     * requests and is cleared only when verification reports success.
     */
    boolean isShowingCheck = false;
    private void apiConfIndex() {
        EasyHttp.post(this).api(new ConfigIndexApi()).request(new HttpCallbackProxy<HttpData<XgloSysConf>>(this) {
            @Override
            public void onHttpFail(Throwable t) {
                super.onHttpFail(t);
                rlLoading.setVisibility(View.GONE);
                rlNoNet.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHttpSuccess(HttpData<XgloSysConf> t) {
                Logger.logError("==========>>>> appinit " + GsonUtils.toJson(t.getResult()));
                if (t.isRequestSuccess()) {
                    if (t.getResult() != null) {
                        XgloSysConf xgloSysConf = t.getResult();
                        BaseApp.getInstance().setSysConf(xgloSysConf);
                        CacheHelper.putObject(BaseApp.getInstance(), xgloSysConf);
                        SPUtils.getInstance().put(PrefKeys.p2pConfigKey, xgloSysConf.getP2p_config_str());
                        SPUtils.getInstance().put(PrefKeys.hostMainApiKey, xgloSysConf.getHost_main());
                        SPUtils.getInstance().put(PrefKeys.hostMainBackupKey, xgloSysConf.getHost_main_backup());
                        initData();
                    }
                }
            }
        });
    }

    /**
     * Requires BaseApp.port > 0 and shows the no-network view otherwise, or when the local GET
     * fails.
     */
    public void apiDeviceSign() {
        if (BaseApp.port > 0) {
            // The local control endpoint gets the device id and a current timestamp. The response
            // body is only logged, so reaching onSuccess is what moves the flow on.
            String url = "http://127.0.0.1:" + BaseApp.port + "/control?msg=verify&device_id=" + DeviceUtils.getAndroidID() + "&ts=" + System.currentTimeMillis();
            HttpUtils.getAsync(url, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(Response response) {
                    String res = null;
                    try {
                        res = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Logger.logError("============>>>> sign " + res);
                    // UI work from the HTTP callbacks is posted to the main thread before touching
                    // views or starting requests.
                    runOnUiThread(() -> onSignSuccess());
                }

                private void onSignSuccess() {
                    Logger.logError("apiDeviceSign：onSuccess");
                    // With a VPN connected, only a toast is shown and the detail request is never
                    // made, so the loading view stays up.
                    if (VpnUtils.isVpnConnected(DetailActivity.this)) {
                        ToastUtils.showShort("网络异常，请检查网络且不要开启VPN模式");
                    } else {
                        runOnUiThread(() -> fetchDetail());
                    }
                }

                private void fetchDetail() {
                    apiDetail();
                }

                @Override
                public void onFailure(IOException e) {
                    Logger.logError("get失败：" + e.getMessage());
                    runOnUiThread(() -> {
                        rlLoading.setVisibility(View.GONE);
                        rlNoNet.setVisibility(View.VISIBLE);
                    });
                }
            });
        } else {
            rlLoading.setVisibility(View.GONE);
            rlNoNet.setVisibility(View.VISIBLE);
        }
    }

    public void apiVideoDownloadVod(XgloVideoBean videoBean, int position) {
        Logger.logError("================>>> apiVideoVod 获取下载剧集 " + videoBean.getCollection());
        // The same play-URL endpoint is used with setXz(1) for downloads. VodUrlCallback fills in
        // the bean's ck and URL, then calls loadVideoStart.
        EasyHttp.post(this).api(new VodUrlApi(vodId, videoBean.getId(), videoBean.getCollection()).setXz(1)).request(new VodUrlCallback(this, this, videoBean, position));
    }

    public boolean userNeedRestart = false;
    /**
     * The user's playback speed. It is reapplied each time playback starts and after fast mode
     * ends.
     */
    public float curSpeed = 1.0f;

    public void apiVodCk(int vodId, int videoId, int collection, boolean timerCall) {
        // The dialog is hidden by VodCkCallback on success and in onHttpEnd. timerCall is carried
        // through so that a verification retry repeats the same kind of call.
        showDialog();
        EasyHttp.post(this).api(new VodUrlApi(vodId, videoId, collection)).request(new VodCkCallback(this, this, vodId, videoId, collection, timerCall));
    }

    /**
     * Last play URI built by VodCkCallback from the server URL and ck.
     */
    public String videoUri = "";
    /**
     * Server response for the episode now playing. It is null until the first play-URL success,
     * and onPause needs it before saving history.
     */
    public XgloVideoBean currentVideoBean;

    final void loadVideoStart(XgloVideoBean item, int position) {
        // An episode with no URL aborts the download silently apart from a log line.
        if(TextUtils.isEmpty(item.getVod_url())) {
            Logger.logError("=========>>> 下载失败");
            return;
        }
        // The download request URL combines the episode URL with its ck. The local response is
        // parsed into an entry whose resource and status go into the download record.
        String downUrl = AppUtils.buildVodUrl(item.getVod_url(), item.getCk());
        Logger.logError("=========>>> 下载地址为：" + downUrl);
        HttpUtils.getAsync(downUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String body = response.body().string();
                    Logger.logError("=========>>> get成功--" + body);
                    XgloDownloadAddSuccessEntry entry = GsonUtils.fromJson(body, new TypeToken<XgloDownloadAddSuccessEntry>(){}.getType());
                    insertDownloadInfo(downUrl, item, entry, position);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, so no record is written and the user gets no message.
            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAdDownload(AdDownloadEvent event) {
        // Only a rewarded completion unlocks the download in the fragment.
        if(event.isReward()) {
            detailFg.downRewardCallBack(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAdPlay(AdPlayEvent event) {
        Logger.logError("============>>> 广告播放完成 开始加载视频");
        // Only a rewarded completion starts playback. Otherwise the ad overlay stays up.
        if(event.isReward()) {
            startPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVideoDownload(VideoDownloadPosition downloadPosition) {
        // The event's position indexes the loaded episode list directly, so the list must be
        // loaded and the index must be in range.
        XgloVideoBean item = videosEntity.getMap_list().get(downloadPosition.getPosition());
        Logger.logError("========>>>> 准备下载 " + videosEntity.getTitle() + "  -->>> " + item.getTitle() + " -->> " + item.getCollection());
        apiVideoDownloadVod(item, downloadPosition.getPosition());
    }

    public void insertDownloadInfo(String downUrl, XgloVideoBean item, XgloDownloadAddSuccessEntry entry, int position) {
        Logger.logError("=============>>> 下载播放地址：" + downUrl);
        Logger.logError("=============>>> 下载视频: " + item.getTitle() + " --->>> " + item.getCollection());
        XgloVideoDownloadEntity downloadEntity = new XgloVideoDownloadEntity();
        // The full name is the show title plus the episode title, in the same form as the player
        // title.
        downloadEntity.setComplete_name(videosEntity.getTitle() + " " + item.getTitle());
        downloadEntity.setId(videosEntity.getVod_id());
        downloadEntity.setCoverUrl(videosEntity.getPic());
        downloadEntity.setName(videosEntity.getTitle());
        downloadEntity.setLastName(item.getTitle());
        downloadEntity.setVideoType(videosEntity.getType_pid());
        downloadEntity.setCollection(item.getCollection());
        downloadEntity.setUrl(item.getVod_url());
        downloadEntity.setDown_url(downUrl);
        downloadEntity.setVideo_position(position);
        // New records start at 0 complete and size 0. The stream id and status come from the local
        // response.
        downloadEntity.setComplete(0);
        downloadEntity.setSize(0L);
        downloadEntity.setStreamid(entry.getResource());
        downloadEntity.setStatus(entry.getStatus());
        downloadEntity.setOrginal_url(item.getVod_url());
        downloadEntity.setTotal(videosEntity.getTotal());
        DownloadDb.getDao().insert(downloadEntity);

        Logger.logError("================>>> 下载统计播放");
        // Reports one download for this vod and collection. The response is ignored.
        EasyHttp.post(this)
                .api(new DownloadStatsApi(vodId, videosEntity.getTitle(), item.getCollection(), 1))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData t) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.ivLinkTv) {
            linkTvView.show(this);
        } else if (id == R.id.btnRetry) {
            // Retry needs a network connection, and it reloads only while AppUtils.isDataLoaded()
            // is false. Otherwise the tap does nothing.
            if(!NetworkUtils.isConnected()) {
                ToastUtils.showShort("网络不可用，请检查网络");
                return;
            }
            if(!AppUtils.isDataLoaded()) {
                rlNoNet.setVisibility(View.GONE);
                rlLoading.setVisibility(View.VISIBLE);
                initData();
            }
        } else if (id == R.id.tvReward) {
            // When HistoryDb.isLimited() is true, the tap returns early and playback does not
            // start.
            if(HistoryDb.isLimited()) return;
            AdResp.AdBean ad = AppConfigManager.instance.getAd("2");
            if(ad != null) {
                AdManager.instance.showRewardVideo(this, ad, "2", new AdManager.RewardCallback() {
                    @Override
                    public void onResult(int result) {
                        // Result 1 records the watched ad for this episode before playing, and
                        // result 0 plays without recording. Any other result leaves the ad overlay
                        // up.
                        if(result == 1) {
                            int collection = videosEntity.getMap_list().get(curPosition).getCollection();
                            CacheHelper.markHotRank(videosEntity.getVod_id(), collection);
                            Logger.logError("==========>>> 记录看过视频的广告" + videosEntity.getTitle() + " id= " + videosEntity.getVod_id() + "  collection = " + collection);
                            startPlay();
                        } else if(result == 0) {
                            startPlay();
                        }
                    }
                });
            } else {
                // With no ad config for slot "2", playback starts straight away.
                startPlay();
            }
        } else if (id == R.id.tvShare) {
            startContainerActivity(HomePushFg.class.getCanonicalName(), null);
        } else if (id == R.id.ivFastForward) {
            // Skips 15 seconds only if that stays before the end. For example, at 100000 ms with a
            // duration of 110000 ms, 115000 is not below 110000, so there is no seek.
            long pos = videoView.getCurrentPosition() + (15 * 1000);
            if(pos < videoView.getDuration()) {
                videoView.seekTo(pos);
            }
        } else if (id == R.id.ivNextSet) {
            // Goes through the same switch path as auto-advance and does nothing on the last
            // episode.
            if(videosEntity != null && curPosition + 1 < videosEntity.getMap_list().size()) {
                eventVideoPostion(new VideoSeekToPosition(curPosition + 1));
            }
        } else if(id == R.id.tvSpeed) {
            SpeedSelectDialog selectDialog = new SpeedSelectDialog(this, videoView, (TextView) v);
            selectDialog.showAtLocation(v, Gravity.RIGHT, 0, 0);
        } else if (id == R.id.tvChoiceSet) {
            if(videosEntity != null) {
                // The popup gets the current index so that it can mark the episode now playing.
                ChoiceSetPopup choiceSetPopup = new ChoiceSetPopup(this, videosEntity.getType_pid(), videosEntity.getMap_list(), curPosition);
                choiceSetPopup.showAsDropDown(v, 5, 0, 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVideoPostion(VideoSeekToPosition seekPosition){
        Logger.logError("==============>>> 跳转集数 位置 " + seekPosition.getPosition());
        // Choosing the episode already playing is a no-op, so its progress is not saved or reset.
        if(curPosition == seekPosition.getPosition()) return;
        // The outgoing episode's progress is saved before the player is released, while
        // getCurrentPosition still reflects it.
        AppConfigManager.instance.savePlayProgress(videosEntity.getVod_id(), videosEntity.getMap_list().get(curPosition).getCollection(), videoView.getCurrentPosition());
        if(curPosition != -1){
            videoView.release();
        }
        curPosition = seekPosition.getPosition();
        // The fragment is told before playback starts, and the same ad gate as in apiDetail
        // decides between the overlay and startPlay.
        detailFg.vodPositionChange(curPosition);
        if(AppConfigManager.instance.isAdAvailable("2")) {
            playAdView.bringToFront();
            playAdView.setVisibility(View.VISIBLE);
        } else {
            startPlay();
        }
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, and only if it does not consume the press does the
        // activity close.
        if(!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.pause();
    }

    @Override
    public void onPause() {
        super.onPause();
        // History is saved only once a detail entity and a play-URL response both exist.
        if (videosEntity != null && currentVideoBean != null) {
            insertHistory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    public void onDestroy() {
        // The ticker is removed first so that no play-URL refresh fires during teardown. Cast
        // polling and the listener are stopped before the service is unbound.
        mTimeHander.removeCallbacks(mTicker);
        linkTvView.pollHandler.stopPolling();
        com.android.cast.dlna.dmc.DLNACastManager.INSTANCE.unregisterListener(linkTvView.deviceAdapter);
        com.android.cast.dlna.dmc.DLNACastManager.INSTANCE.unbindCastService(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        videoView.release();
    }

    public void insertHistory() {
        // Nothing is saved before playback has moved past 0.
        if(videoView.getCurrentPosition() <= 0) return;
        XgloVideoBean item = videosEntity.getMap_list().get(curPosition);
        AppConfigManager.instance.savePlayProgress(videosEntity.getVod_id(), videosEntity.getMap_list().get(curPosition).getCollection(), videoView.getCurrentPosition());
        WatchHistory history = new WatchHistory();
        history.setVideoId(videosEntity.getVod_id());
        history.setName(videosEntity.getTitle() + " " + item.getTitle());
        history.setCoverUrl(videosEntity.getPic());
        history.setExtra(videosEntity.getIntro());
        history.setVideoType(videosEntity.getType_pid());
        history.setUrl(item.getVod_url());
        history.setUpdateTime(System.currentTimeMillis());
        history.setVideoPosition(curPosition);
        // With an unknown duration, the history stores 0 for both position and duration rather
        // than a position without a length.
        if(videoView.getDuration() <= 0) {
            history.setCurrentPosition(0);
            history.setDuration(0);
        } else {
            history.setCurrentPosition(videoView.getCurrentPosition());
            history.setDuration(videoView.getDuration());
        }
        history.setTotal(videosEntity.getTotal());
        HistoryDatabase.getInstance().insert(history);
        // Also caches the last watched item, saves the last episode index for restoring in
        // apiDetail, and flags the home screen to refresh its history.
        CacheHelper.putObject(this, new XgloLastWatchVideo(videosEntity.getVod_id(), history.getName(), history.getCurrentPosition()));
        AppConfigManager.instance.saveLastPosition(videosEntity.getVod_id(), curPosition);
        HomeFg.updateHomeHistory = true;
        statsPlay();
    }

    public void statsPlay() {
        // Skips reporting when the duration is unknown or no time has passed since recordPlayTime.
        if(videoView.getDuration() <= 0 || System.currentTimeMillis() - recordPlayTime <= 0) return;
        long duration = videoView.getDuration() / 1000;
        // Durations above 28800 seconds (8 hours) are not reported.
        if(duration > 28800) return;
        long currentPosition = videoView.getCurrentPosition() / 1000;
        // Values are in seconds. For example, a 2700000 ms duration gives 2700, and a start 90000
        // ms ago gives 90. The span counts from the last startPlayNow, so repeated pauses in one
        // episode each report the whole span since then.
        long playTime = (System.currentTimeMillis() - recordPlayTime) / 1000;
        EasyHttp.post(this)
                .api(new PlayStatsApi(videosEntity.getType_pid(), videosEntity.getVod_id(), videosEntity.getTitle(), String.valueOf(videosEntity.getMap_list().get(curPosition).getCollection()), duration, playTime, currentPosition))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData t) {
                        com.blankj.utilcode.util.LogUtils.e("==========>>>> appinit " + GsonUtils.toJson(t.getResult()));
                    }
                });
    }
}
