package com.peltedor;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.BaseActivity;
import com.event.HomeTabEvent;
import com.event.MineRedDot;
import com.quarevex.TikTokFg;
import com.sevice.NetBroadcastReceiver;
import com.widget.TabView;

import java.util.ArrayList;
import java.util.List;

import np.dcc.protect.EntryPoint;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public FrameLayout flAdContainer;

    private TabView xglocurrentTab;
    public TabView xglotab1, xglotab2, xglotab3, xglotab4, xglotab5;
    public FrameLayout flFragment;
    public RelativeLayout rlLastWatch;

    private NetBroadcastReceiver xglonetworkChangeReceiver = new NetBroadcastReceiver();

    private List<Fragment> xglofragments = new ArrayList<>();
    private SparseArray xglotabMap = new SparseArray();

    public TikTokFg tikTokFg;

    // The native method bodies of this class are provided through the protector's entry point
    static {
        EntryPoint.stub(20);
    }

    @Override
    public native void onRestart();

    @Override
    public native void onStart();

    @Override
    public native void onStop();

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onDestroy();

    public native void getUa();

    private native void apiDeviceSign();

    final native void checkUpgrade();

    private native void xgloloadP2pSdk();

    final native void apiUpgrage();

    @Override
    public native void onClick(View view);

    private long exitTime = 0;

    @Override
    public native boolean onKeyDown(int keyCode, KeyEvent event);

    public native void initData();

    private native void initFragment();

    private native void findView();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onTabEvent(HomeTabEvent event);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onRedDotEvent(MineRedDot event);

}
