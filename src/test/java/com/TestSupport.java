package com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.SlideVerifyDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.other.db.HistoryDatabase;
import com.other.xgltable.WatchHistory;
import com.peltedor.DetailActivity;
import com.peltedor.LaunchActivity;
import com.peltedor.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

/** Helpers shared by the tests and the start runner. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper (network answers arrive on other threads) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("condition not met within " + timeoutMs + " ms");
    }

    /** Text of the latest toast: utilcodex's ToastUtils puts it in a view of its own. */
    public static String latestToastText() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<String> texts = new ArrayList<>();
        visibleTexts(toast.getView(), texts);
        return String.join(" ", texts);
    }

    /** Collects the texts of the visible TextViews under root, in layout order. */
    public static void visibleTexts(View root, List<String> out) {
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        if (root instanceof TextView) {
            CharSequence text = ((TextView) root).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Runs LaunchActivity until it opens the main screen with the ad config set; returns that intent. */
    public static Intent launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] != null || (next[0] = shadowOf(launch).getNextStartedActivity()) != null)
                && BaseApp.getInstance().getAdResp() != null, 20000);
        return next[0];
    }

    /** Starts the app from its launcher (the stand-in server must be up) and opens the main screen it starts. */
    public static MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
    }

    /** A copy of stubs/data with the file name's text ("" when new) rewritten by edit, for a server started on it. */
    public static File data(String name, UnaryOperator<String> edit) throws IOException {
        Path dir = Files.createTempDirectory("data");
        for (File f : new File("stubs/data").listFiles()) {
            Files.copy(f.toPath(), dir.resolve(f.getName()));
        }
        Path file = dir.resolve(name);
        Files.writeString(file, edit.apply(Files.exists(file) ? Files.readString(file) : ""));
        return dir.toFile();
    }

    /** A counter of the stand-in server (GET /stats), e.g. "ad:1"; 0 when absent. */
    public static int stat(String key) {
        try (InputStreamReader in = new InputStreamReader(new URL("http://localhost:18080/stats").openStream())) {
            JsonElement n = JsonParser.parseReader(in).getAsJsonObject().get(key);
            return n == null ? 0 : n.getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The ad SDK stand-ins' placeholder under root: child 0 is the ad (tap = click), child 1 the × (close). */
    public static ViewGroup adBox(View root) {
        if (root instanceof TextView && "广告".contentEquals(((TextView) root).getText())) {
            return (ViewGroup) root.getParent();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ViewGroup box = adBox(((ViewGroup) root).getChildAt(i));
            if (box != null) {
                return box;
            }
        }
        return null;
    }

    /** Stores a watch history as DetailActivity does; a larger id is a later watch. */
    public static void watched(int id, int type, int episode, long position, long duration) {
        WatchHistory history = new WatchHistory();
        history.setVideoId(id);
        history.setName("片" + id);
        history.setVideoType(type);
        history.setVideoPosition(episode);
        history.setCurrentPosition(position);
        history.setDuration(duration);
        history.setUpdateTime(id);
        HistoryDatabase.getInstance().insert(history);
    }

    /** Builds the activity that from started last, which must be a cls. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps a row of the main screen's Mine tab and returns the intent it starts. */
    public static Intent tapMineRow(MainActivity main, int rowId) {
        main.xglotab5.performClick();
        main.findViewById(rowId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the detail of vod id through DetailActivity.invoke, as a tile's screen does, and waits for it. */
    public static ActivityController<DetailActivity> openDetail(int id) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(screen).clearNextStartedActivities();
        DetailActivity.invoke(screen, id);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        if (intent == null || !DetailActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected DetailActivity to start, got " + intent);
        }
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        waitUntil(() -> detail.get().videosEntity != null, 15000);
        return detail;
    }

    /** "status body" of a GET, or of a JSON POST when json is given. */
    public static String http(String url, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Passes the slide check shown last as its page does: the result to the server, then the page's bridge call. */
    public static void passSlideCheck() {
        SlideVerifyDialog dialog = (SlideVerifyDialog) ShadowDialog.getLatestDialog();
        String url = shadowOf(dialog.webView).getLastLoadedUrl();
        http("http://localhost:18080/verify/result", "{\"id\":\"" + url.split("id=")[1] + "\",\"result\":\"true\"}");
        ((SlideVerifyDialog.SlideVerifyBridge) shadowOf(dialog.webView).getJavascriptInterface("SlideVerifyJsInterface"))
                .getSlideVerifyData("{\"success\":true}");
    }
}
