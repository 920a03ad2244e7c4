/*
 * Tests FeedbackActivity, opened from MainActivity's fifth tab and its feedback item. It covers
 * listing, sending through FeedbackDialog with its empty-content and offline failures, paging by
 * pulling the list down after a login, and picking a gallery picture. A picture over one megabyte
 * is shrunk before upload, while a small one is sent unchanged. It also covers the tip fetched
 * from AppConfigManager's logUrlParts. Each test starts its own ApiServer on port 18080, sometimes
 * with one data file rewritten, and the After method stops it. The Before method rewinds the
 * static fast-click time, because the guard would otherwise carry over from the previous test.
 */
package com.peltedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.TestSupport;
import com.blankj.utilcode.util.ClipboardUtils;
import com.dialog.FeedbackDialog;
import com.http.api.FeedbackApi;
import com.other.AppConfigManager;
import com.other.AppUtils;
import com.zhongye.yc.yph.jj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private ApiServer server;

    @Before
    public void resetClickTime() {
        // the fast-click guard's time is static, and each test's clock starts again from zero
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", -1000L);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static FeedbackActivity openFromMineTab(MainActivity main) {
        // The fifth tab opens the mine page, whose feedback item starts the screen that follow
        // returns.
        main.xglotab5.performClick();
        main.findViewById(R.id.miFeedback).performClick();
        return TestSupport.follow(main, FeedbackActivity.class);
    }

    /** Waits until the list request has answered: the screen's loading dialog is gone. */
    private static void answered(FeedbackActivity activity) {
        // The loading dialog is read by reflection because it is a private field of the activity.
        Dialog loading = ReflectionHelpers.getField(activity, "loadingDialog");
        TestSupport.waitUntil(() -> !loading.isShowing(), 5000);
    }

    private static List<String> texts(View view) {
        // Idling first lets posted list updates land before the visible texts are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        TestSupport.visibleTexts(view, out);
        return out;
    }

    /** A noise PNG: 800 px square is about 1.9 MB, 100 px about 30 KB. */
    private static File picture(int size) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // The fixed seed makes every run produce the same image. Random noise leaves PNG little to
        // compress, so the file size tracks the pixel count.
        Random random = new Random(1);
        for (int i = 0; i < size * size; i++) {
            image.setRGB(i % size, i / size, random.nextInt());
        }
        File file = File.createTempFile("pick", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Taps the dialog's picture slot (storage granted) and answers the gallery with file. */
    private static void pick(FeedbackActivity activity, File file) {
        activity.dialog.photoView.performClick();
        // The gallery is asked for with ACTION_PICK, and its result carries a file Uri for file.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static byte[] uploaded(String url) throws Exception {
        // Fetches the uploaded picture back from the server so its bytes can be compared.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void feedbackFromMineTabIsSentAndListed() throws Exception {
        server = ApiServer.start(18080, new File("stubs/data"));
        FeedbackActivity activity = openFromMineTab(TestSupport.launchMain());
        answered(activity);
        assertEquals("[暂时还没有反馈哦~]", texts(activity.xglomRecyclerView).toString());

        activity.feedbackImg.performClick();
        FeedbackDialog dialog = activity.dialog;
        // An empty text is refused with a toast before any request, so the button stays clickable.
        dialog.commitView.performClick();
        assertEquals("反馈内容不能为空", TestSupport.latestToastText());
        // nothing was sent: a request would lock the button until it answers
        assertTrue(dialog.commitView.isClickable());

        // past the fast-click guard; with the server down nothing is sent and the text stays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The server goes down before the text is typed, so the next submit fails.
        server.stop();
        dialog.contentInput.setText("播放时偶尔卡顿");
        dialog.commitView.performClick();
        // The button becomes clickable again once the failed request has ended, and the typed text
        // is kept.
        TestSupport.waitUntil(() -> dialog.commitView.isClickable(), 5000);
        assertEquals("提交失败，请稍后再试", TestSupport.latestToastText());
        assertEquals("播放时偶尔卡顿", dialog.contentInput.getText().toString());

        // The restarted server and one more second past the guard let the same text go through.
        // The list gains one row and the dialog closes.
        server = ApiServer.start(18080, new File("stubs/data"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.commitView.performClick();
        TestSupport.waitUntil(() -> activity.xglofeedBackAdapter.getData().size() == 1, 5000);
        assertEquals("提交成功", TestSupport.latestToastText());
        assertFalse(dialog.isShowing());
        assertTrue(texts(activity.xglomRecyclerView).contains("播放时偶尔卡顿"));
    }

    /** Scrolls the list to its top and pulls it down. */
    private static void pullDown(FeedbackActivity activity) {
        activity.xglomRecyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The gesture is a down at y 10, moves to 100 and 500, and an up at 500, all at x 50. The
        // drag is long enough to start the refresh.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}};
        for (int[] m : moves) {
            activity.mRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 50, m[1], 0));
        }
        answered(activity);
        // a later page goes in 200 ms after it arrives
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void afterLoginPagesReplacePrependAndSubmitGoAsTheUser() throws Exception {
        StringBuilder rows = new StringBuilder("[");
        for (int i = 1; i <= 13; i++) {
            // Builds 13 rows for user 1, numbered 1 to 13, with create_time rising by one second
            // per row.
            rows.append(i > 1 ? "," : "").append("{\"user_id\":1,\"content\":\"第").append(i).append("条\",\"create_time\":").append(1717200000 + i).append('}');
        }
        server = ApiServer.start(18080, TestSupport.data("feedback.json", old -> rows + "]"));
        MainActivity main = TestSupport.launchMain();
        main.xglotab5.performClick();
        main.findViewById(R.id.miLogin).performClick();
        LoginActivity login = TestSupport.follow(main, LoginActivity.class);
        login.etUserName.setText("13800138000");
        login.etPassword.setText("abc12345");
        login.cbProtocol.setChecked(true);
        login.btSubmit.performClick();
        // The login is done once LoginActivity finishes. The feedback requests after it go as that
        // user.
        TestSupport.waitUntil(login::isFinishing, 5000);

        FeedbackActivity activity = openFromMineTab(main);
        List<FeedbackApi.Bean> data = activity.xglofeedBackAdapter.getData();
        // The first page holds 10 rows, rows 4 to 13.
        TestSupport.waitUntil(() -> data.size() == 10, 5000);
        assertEquals("第4条", data.get(0).getContent());
        assertEquals("第13条", data.get(9).getContent());
        // a pull brings the older page above the rows
        pullDown(activity);
        assertEquals(13, data.size());
        assertEquals("第1条", data.get(0).getContent());
        // After one older page has arrived, pageIndex points at page 3.
        assertEquals(3, activity.pageIndex);
        // an empty page changes nothing
        pullDown(activity);
        assertEquals(13, data.size());
        // The second pull finds no rows, so neither the list nor pageIndex changes.
        assertEquals(3, activity.pageIndex);

        // a submit reloads page 1, which replaces the list
        activity.feedbackImg.performClick();
        activity.dialog.contentInput.setText("第14条");
        activity.dialog.commitView.performClick();
        // The reload after sending replaces the list with the newest 10 rows: rows 5 to 14.
        TestSupport.waitUntil(() -> data.size() == 10, 5000);
        assertEquals("第5条", data.get(0).getContent());
        assertEquals("第14条", data.get(9).getContent());
    }

    @Test
    public void refusedStorageToastsAndAPictureOverOneMegabyteIsShrunk() throws Exception {
        server = ApiServer.start(18080, new File("stubs/data"));
        FeedbackActivity activity = openFromMineTab(TestSupport.launchMain());
        activity.feedbackImg.performClick();
        FeedbackDialog dialog = activity.dialog;
        dialog.photoView.performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without storage permission the tap asks for it. Answering with a denial gives the
        // failure toast and opens no gallery.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("手机sd卡权限授予失败", TestSupport.latestToastText());
        // the latest screen opened is the permission request, no gallery
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // With storage mounted and permission granted, the next tap goes straight to the gallery.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File big = picture(800);
        // 800 by 800 pixels of noise comes to over 1000000 bytes as PNG.
        assertTrue(big.length() > 1000000);
        pick(activity, big);
        TestSupport.waitUntil(() -> !dialog.imageUrl.isEmpty(), 10000);
        // The copy on the server is under 1000000 bytes, so it was shrunk before upload.
        assertTrue(uploaded(dialog.imageUrl).length < 1000000);
        // the preview shows the picked picture
        TestSupport.waitUntil(() -> dialog.photoView.getDrawable() != null, 5000);
    }

    @Test
    public void smallPictureIsSentAsItIsAndItsRowOpensAndCopies() throws Exception {
        server = ApiServer.start(18080, new File("stubs/data"));
        FeedbackActivity activity = openFromMineTab(TestSupport.launchMain());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.feedbackImg.performClick();
        File small = picture(100);
        pick(activity, small);
        FeedbackDialog dialog = activity.dialog;
        TestSupport.waitUntil(() -> !dialog.imageUrl.isEmpty(), 10000);
        // A 100 px picture is under the limit and is uploaded byte for byte.
        assertArrayEquals(Files.readAllBytes(small.toPath()), uploaded(dialog.imageUrl));

        String url = dialog.imageUrl;
        dialog.contentInput.setText("截图里的按钮点不动");
        dialog.commitView.performClick();
        TestSupport.waitUntil(() -> activity.xglofeedBackAdapter.getData().size() == 1, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        View row = activity.xglomRecyclerView.getLayoutManager().findViewByPosition(0);
        // Tapping the row's picture opens PhotoActivity with the uploaded URL as imgUrl.
        row.findViewById(R.id.xglo_ivImg).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(url, photo.getStringExtra("imgUrl"));

        // A long press on the row's text copies it to the clipboard and shows a toast.
        row.findViewById(R.id.xglo_user_content).performLongClick();
        assertEquals("截图里的按钮点不动", ClipboardUtils.getText().toString());
        assertEquals("已复制到剪切板", TestSupport.latestToastText());
    }

    @Test
    public void tipComesFromTheLogUrl() throws Exception {
        server = ApiServer.start(18080, TestSupport.data("tip.html", old -> "线路维护中，详见 http://localhost:18080/guide.html"));
        MainActivity main = TestSupport.launchMain();
        // The current parts are saved here and put back in finally, so later tests see the
        // original logUrlParts.
        String[] parts = AppConfigManager.instance.logUrlParts;
        try {
            AppConfigManager.instance.logUrlParts = new String[]{"http://localhost:18080/tip.html"};
            FeedbackActivity activity = openFromMineTab(main);
            // The tip text is the fetched page's body as it stands.
            TestSupport.waitUntil(() -> activity.tvAppTip.getText().length() > 0, 5000);
            assertEquals("线路维护中，详见 http://localhost:18080/guide.html", activity.tvAppTip.getText().toString());

            // nothing answers there: the tip row goes away
            AppConfigManager.instance.logUrlParts = new String[]{"http://127.0.0.1:9/"};
            FeedbackActivity other = openFromMineTab(main);
            TestSupport.waitUntil(() -> other.tvAppTip.getVisibility() == View.GONE, 5000);
        } finally {
            AppConfigManager.instance.logUrlParts = parts;
        }
    }
}
