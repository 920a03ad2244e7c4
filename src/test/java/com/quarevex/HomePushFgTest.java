/*
 * Drives the share tab of the main screen against a local API server on port 18080, which each
 * setup starts and each teardown stops. It covers copying the invite link, sending the poster to
 * an external app, saving it to the media store and the timing of the privacy notice. Every test
 * starts from the share tab opened in setup. menu opens the share dialog and taps one of its rows,
 * and save adds the runtime permission answer on top of that. Toasts, started intents, shown
 * dialogs and stored preferences are read back through Robolectric shadows and the preference
 * store.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.PrefKeys;
import com.TestSupport;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.dialog.PrivacyNoticeDialog;
import com.dialog.UpgradeDialog;
import com.other.ShareHelper;
import com.other.share.ShareFiles;
import com.peltedor.MainActivity;
import com.zhongye.yc.yph.jj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomePushFgTest {

    private ApiServer server;
    private MainActivity main;

    @Before
    public void openSharePage() throws Exception {
        server = ApiServer.start(18080, new File("stubs/data"));
        main = TestSupport.launchMain();
        main.xglotab4.performClick();
        // Idling the main looper runs the work posted by the tab switch, so the tab's views and
        // link are in place before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void menu(int item) {
        main.findViewById(R.id.tvShare).performClick();
        // The row is looked up in the latest shown dialog, so each call works on the dialog that
        // the share tap just opened.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** Taps save and answers utilcodex's permission screen. */
    private void save(boolean grant) {
        menu(R.id.llSave);
        // Saving starts utilcodex's permission activity from the main screen. Building it from
        // that intent and running setup makes it issue the request read below.
        Activity screen = Robolectric.buildActivity(UtilsTransActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // A new int array is all zeros, which is PERMISSION_GRANTED. The grant path therefore
        // keeps it as is and also grants the permissions to the app, while the deny path fills it
        // with PERMISSION_DENIED.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The answer is delivered straight to the permission activity, as the system would after
        // the user chose.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void shareTabCopiesTheInviteLink() {
        assertEquals("http://localhost:18080/share", ((TextView) main.findViewById(R.id.tvInviteUrl)).getText().toString());
        menu(R.id.llCopy);
        assertEquals("http://localhost:18080/share", ClipboardUtils.getText().toString());
        assertEquals("已复制到剪贴板", TestSupport.latestToastText());
    }

    @Test
    public void weChatTargetsNeedWeChatAndGetThePoster() {
        menu(R.id.llWX);
        assertEquals("未安装微信", TestSupport.latestToastText());
        // Resetting toasts makes the next check read the toast from the second row rather than the
        // one left by the first tap.
        ShadowToast.reset();
        menu(R.id.llCircle);
        assertEquals("未安装微信", TestSupport.latestToastText());
        // Without the package installed, neither row may launch anything.
        assertNull(shadowOf(main).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager is what lets both rows get past
        // the installed check.
        shadowOf(main.getPackageManager()).installPackage(weChat);
        File poster = new File(ShareFiles.dirPath, ShareFiles.fileName);
        menu(R.id.llWX);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", chat.getComponent().getClassName());
        // The chat target receives the poster file at ShareFiles.dirPath/ShareFiles.fileName as
        // its stream extra.
        assertEquals(Uri.fromFile(poster), chat.getParcelableExtra(Intent.EXTRA_STREAM));
        menu(R.id.llCircle);
        Intent timeline = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, timeline.getAction());
    }

    @Test
    public void savingThePosterNeedsStorageAndReachesTheAlbum() throws Exception {
        // The first request is refused: the refusal toast shows and nothing reaches the album.
        save(false);
        assertEquals("您必须同意才能保存图片", TestSupport.latestToastText());
        assertEquals(0, album().size());

        // The same flow granted this time leaves exactly one matching image in the store.
        save(true);
        assertEquals("已保存到相册", TestSupport.latestToastText());
        List<Uri> album = album();
        assertEquals(1, album.size());
        View poster = main.findViewById(R.id.llPoster);
        // The stored image is read back through the content resolver and decoded. Its size must
        // equal the poster view's laid-out size, so the poster is saved at the view's own
        // dimensions.
        try (InputStream image = main.getContentResolver().openInputStream(album.get(0))) {
            Bitmap saved = BitmapFactory.decodeStream(image);
            assertEquals(poster.getWidth(), saved.getWidth());
            assertEquals(poster.getHeight(), saved.getHeight());
        }
    }

    /** The images in MediaStore under the poster's name. */
    private List<Uri> album() {
        List<Uri> images = new ArrayList<>();
        Uri store = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Matches rows whose TITLE equals the poster's file name and builds content URIs from
        // their ids. The list is empty when nothing matches or when the query returns null.
        try (Cursor cursor = main.getContentResolver().query(store, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.TITLE + "=?", new String[]{ShareFiles.fileName}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(ContentUris.withAppendedId(store, cursor.getLong(0)));
            }
        }
        return images;
    }

    private static List<Dialog> notices() {
        // Robolectric keeps every dialog that was shown, dismissed or not. The count only grows,
        // so a new notice shows up as a higher count.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PrivacyNoticeDialog).collect(Collectors.toList());
    }

    @Test
    public void noticeSkipsTheUpgradeDayAndReturnsSevenDaysAfterARefusal() {
        // One second of looper time lets startup run. The test then waits up to ten seconds for
        // the upgrade dialog and checks that no privacy notice came with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpgradeDialog), 10000);
        assertTrue(notices().isEmpty());

        ShareHelper.instance.showNoticeDialog(main);
        // Refusing stores the refusal time, so showing the notice again right away adds no dialog.
        notices().get(0).findViewById(R.id.xglotvNotAgree).performClick();
        ShareHelper.instance.showNoticeDialog(main);
        assertEquals(1, notices().size());

        String refusedAt = PrefKeys.instance.getNoticeNoKey();
        // Moves the stored refusal time back by seven days plus one second (604,800,000 + 1,000 =
        // 604,801,000 ms), so the next call finds the seven days passed and shows a second notice.
        SPUtils.getInstance().put(refusedAt, SPUtils.getInstance().getLong(refusedAt) - 7 * 24 * 3600 * 1000L - 1000);
        ShareHelper.instance.showNoticeDialog(main);
        assertEquals(2, notices().size());
        notices().get(1).findViewById(R.id.xglotvAgree).performClick();
        // After agreeing, even a refusal time of zero brings no further notice: the count stays at
        // two.
        SPUtils.getInstance().put(refusedAt, 0L);
        ShareHelper.instance.showNoticeDialog(main);
        assertEquals(2, notices().size());
    }
}
