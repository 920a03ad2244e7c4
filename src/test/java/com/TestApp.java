package com;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * BaseApp for the tests (robolectric.properties): Robolectric gives each test fresh preferences, but
 * utilcodex keeps the previous test's application and SPUtils instances in statics, and the app's database helper
 * the previous test's database, so they are reset first.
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
        super.onCreate();
    }
}
