package com;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.other.AdManager;
import com.other.HttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * BaseApp for the tests (robolectric.properties): Robolectric gives each test fresh preferences, but
 * utilcodex keeps the previous test's application and SPUtils instances in statics, the app's database helper the
 * previous test's database, EventBus's default bus the previous test's activities, HttpUtils the previous test's
 * client and AdManager the previous test's reward time, so they are reset first.
 */
public class TestApp extends BaseApp {

    @Override
    public void onCreate() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
        try {
            ReflectionHelpers.setStaticField(Class.forName("com.other.db.AppDbHelper"), "instance", null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Utils.init(this);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        HttpUtils.client = null;
        AdManager.instance.lastRewardTime = 0L;
        super.onCreate();
    }
}
