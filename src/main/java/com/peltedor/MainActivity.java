/*
 * Hosts the five-tab main screen. findView binds the views and maps each tab's view id to its
 * position, initFragment builds one fragment per position and shows the first, and initData runs
 * the startup work. Tab changes come from tab clicks, HomeTabEvent posts and direct selectTab
 * calls, and all of them resolve through the same id-to-position map, so findView must run before
 * initFragment. Startup also shows a self-hiding last-watched banner, loads the P2P SDK, pings a
 * local control endpoint and caches hot words. One second later it requests upgrade info and a
 * banner ad.
 */
package com.peltedor;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.BaseActivity;
import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dialog.UpgradeDialog;
import com.event.HomeTabEvent;
import com.event.MineRedDot;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.UpgrageApi;
import com.http.api.WordsRecommendApi;
import com.http.apibean.XgloLastWatchVideo;
import com.http.model.HttpData;
import com.other.AppConfigManager;
import com.other.AppUtils;
import com.other.CacheHelper;
import com.other.HttpUtils;
import com.other.ShareHelper;
import com.other.TimeFormatter;
import com.quarevex.HomeFg;
import com.quarevex.HomeItemFg;
import com.quarevex.HomePushFg;
import com.quarevex.MineFg;
import com.quarevex.TikTokFg;
import com.sevice.NetBroadcastReceiver;
import com.widget.TabView;

import java.util.ArrayList;
import java.util.List;

import com.zhongye.yc.yph.jj.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public FrameLayout flAdContainer;

    /**
     * Null until the first selectTab call, which is how selectTab knows there is no previous
     * fragment to hide.
     */
    private TabView xglocurrentTab;
    public TabView xglotab1, xglotab2, xglotab3, xglotab4, xglotab5;
    public FrameLayout flFragment;
    public RelativeLayout rlLastWatch;

    /**
     * Registered in onStart and unregistered in onStop, so it receives connectivity changes only
     * while the activity is started.
     */
    private NetBroadcastReceiver xglonetworkChangeReceiver = new NetBroadcastReceiver();

    /**
     * Indexed by tab position 0 to 4, in the same order findView assigns positions to the tab
     * views.
     */
    private List<Fragment> xglofragments = new ArrayList<>();
    /**
     * Maps a tab view id to its Integer position; for example xglotab3's id maps to 2. It is a raw
     * type, so every read needs a cast.
     */
    private SparseArray xglotabMap = new SparseArray();

    public TikTokFg tikTokFg;

    public TextView tvLastWatch;

    @Override
    public void onRestart() {
        super.onRestart();
        // 从后台回到前台：热启动展示开屏
        if (BaseApp.getInstance().isBackground) {
            LaunchActivity.invoke(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(xglonetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(xglonetworkChangeReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_main);
        EventBus.getDefault().register(this);
        // Order matters: selectTab(0) in initFragment and the red-dot update in initData both need
        // the views and the tab map that findView sets up.
        findView();
        initFragment();
        initData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels the pending auto-hide so the task does not run after the activity is destroyed.
        rlLastWatch.removeCallbacks(lastWatchTask);
        super.onDestroy();
    }

    /** 接口请求带上 WebView 的 UA */
    public void addUserAgentHeader() {
        EasyConfig.getInstance().addHeader("User-Agent", WebSettings.getDefaultUserAgent(this));
    }

    private void apiDeviceSign() {
        // Sends a verify message with the Android ID and the current millisecond timestamp to a
        // loopback control endpoint on BaseApp.port. SignCallback only logs the reply.
        String url = "http://127.0.0.1:" + BaseApp.port + "/control?msg=verify&device_id=" + DeviceUtils.getAndroidID() + "&ts=" + System.currentTimeMillis();
        HttpUtils.getAsync(url, new SignCallback(this));
    }

    final void checkUpgrade() {
        // Reads the bean that UpgradeCallback stored just before. The daily key is set to true
        // whether or not a dialog was shown.
        boolean shown = UpgradeDialog.showIfNeeded(false, AppConfigManager.instance.getUpgradeBean());
        SPUtils.getInstance().put(PrefKeys.instance.getDailyUpgradeDialogKey(), true);
        // The notice dialog appears only when the upgrade dialog did not.
        if (!shown) {
            ShareHelper.instance.showNoticeDialog(this);
        }
    }

    private void xgloloadP2pSdk() {
        // The SDK is loaded only while the port is below 7000; the sign request is sent either
        // way.
        if (BaseApp.port < 7000) {
            BaseApp.loadP2pSdk();
        }
        apiDeviceSign();
    }

    final void apiUpgrage() {
        // Sends the current version code. UpgradeCallback stores the result and then calls
        // checkUpgrade; this activity is also the wrapped listener.
        EasyHttp.post(this).api(new UpgrageApi().setParams(AppUtils.getAppVersionCode()))
                .request(new UpgradeCallback(this, this));
    }

    @Override
    public void onClick(View view) {
        // Views not registered as tabs map to null and are ignored.
        Integer index = (Integer) xglotabMap.get(view.getId());
        if (index != null) {
            selectTab(index);
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none yet.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Presses at 0 s and 1.5 s finish every activity. Presses at 0 s and 2.5 s each show
            // the toast, and each one restarts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showShort("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                ActivityUtils.finishAllActivities();
            }
            // Back is always consumed, so the default back handling never runs for this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A single instance, so onDestroy removes exactly the runnable that initData posted.
     */
    private final Runnable lastWatchTask = new HideLastWatchTask(this);

    public void initData() {
        addUserAgentHeader();
        XgloLastWatchVideo lastWatch = CacheHelper.getObject(this, XgloLastWatchVideo.class);
        if (lastWatch != null) {
            tvLastWatch.setText("上次观看：" + lastWatch.getTitle() + " " + TimeFormatter.formatDuration(lastWatch.getProgress()));
            rlLastWatch.setOnClickListener(new OpenDetailClick(this, lastWatch));
            rlLastWatch.setVisibility(View.VISIBLE);
            // Hides itself after 8 seconds unless the close button hides it first.
            rlLastWatch.postDelayed(lastWatchTask, 8000);
        }
        // 未填邀请码时“我的”显示红点
        onRedDotEvent(new MineRedDot(TextUtils.isEmpty(SPUtils.getInstance().getString(PrefKeys.inviteCodeKey))));
        xgloloadP2pSdk();
        // The upgrade request and the banner ad are deferred one second through the fragment
        // container's message queue.
        flFragment.postDelayed(new UpgradeAdTask(this), 1000);
        EasyHttp.post(this).api(new WordsRecommendApi())
                .request(new HttpCallbackProxy<HttpData<List<WordsRecommendApi.Bean>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<WordsRecommendApi.Bean>> result) {
                        // Only a successful, non-null list is written to the hot-word cache.
                        if (result.isRequestSuccess() && result.getResult() != null) {
                            CacheHelper.putHotWords(MainActivity.this, result.getResult());
                        }
                    }
                });
    }

    private void initFragment() {
        tikTokFg = new TikTokFg();
        xglofragments.add(new HomeFg());
        // Position 1 is a rank list. tikTokFg is also kept in a public field.
        xglofragments.add(HomeItemFg.newInstance(HomeTabEvent.TAB_RANK, HomeItemFg.RANK_CHANNEL));
        xglofragments.add(tikTokFg);
        xglofragments.add(new HomePushFg());
        xglofragments.add(new MineFg());
        selectTab(0);
    }

    /** 切换底部标签及对应页面 */
    public void selectTab(int index) {
        // Finds the tab view for index by reverse lookup in the id-to-position map.
        TabView tab = findViewById(xglotabMap.keyAt(xglotabMap.indexOfValue(index)));
        // Reselecting the current tab does nothing, so repeated clicks build no transaction.
        if (tab == xglocurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (xglocurrentTab != null) {
            xglocurrentTab.setChecked(false);
            // The previous fragment is hidden, not removed, so its state and views survive the
            // switch.
            transaction.hide(xglofragments.get((Integer) xglotabMap.get(xglocurrentTab.getId())));
        }
        tab.setChecked(true);
        Fragment fragment = xglofragments.get(index);
        // Each fragment is added to the container on its first selection and only shown after
        // that.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.flFragment, fragment);
        }
        // commitNow runs synchronously, so isAdded is already true on the next call.
        transaction.commitNow();
        xglocurrentTab = tab;
    }

    private void findView() {
        flAdContainer = findViewById(R.id.flAdContainer);
        flFragment = findViewById(R.id.flFragment);
        rlLastWatch = findViewById(R.id.rlLastWatch);
        tvLastWatch = findViewById(R.id.tvLastWatch);
        findViewById(R.id.ivLastWatchClose).setOnClickListener(new HideLastWatchClick(this));
        // Array order defines the tab positions, from xglotab1 as 0 to xglotab5 as 4.
        TabView[] tabs = {xglotab1 = findViewById(R.id.xglotab1), xglotab2 = findViewById(R.id.xglotab2),
                xglotab3 = findViewById(R.id.xglotab3), xglotab4 = findViewById(R.id.xglotab4), xglotab5 = findViewById(R.id.xglotab5)};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setOnClickListener(this);
            xglotabMap.put(tabs[i].getId(), i);
        }
    }

    /**
     * Lets other code switch tabs by posting a HomeTabEvent; it runs on the main thread because it
     * commits a fragment transaction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(HomeTabEvent event) {
        selectTab(event.getTab());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotEvent(MineRedDot event) {
        xglotab5.showDot(event.isShow());
    }

}
