package com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.peltedor.LaunchActivity;
import com.peltedor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: runs the app under Robolectric from its launcher activity, against the
 * stand-in API server that stubs/run-app.sh started, until the main screen is up, then prints what the
 * main screen shows. Not part of the test suite (surefire runs *Test classes only).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent[] next = new Intent[1];
        TestSupport.waitUntil(() -> (next[0] = shadowOf(launch.get()).getNextStartedActivity()) != null, 30000);
        System.out.println("LaunchActivity started " + next[0].getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // let the feed requests answer, then the delayed upgrade check run
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> texts = new ArrayList<>();
        TestSupport.visibleTexts(main.getWindow().getDecorView(), texts);
        System.out.println("===== MainActivity shows =====");
        for (String text : texts) {
            System.out.println(text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            TestSupport.visibleTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("===== over it, a dialog =====");
            dialogTexts.forEach(System.out::println);
        }
    }
}
