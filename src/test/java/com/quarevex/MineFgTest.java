/*
 * Checks the Mine tab of the main screen: where each row leads, and how the invite-code dialog
 * handles blank, rejected and accepted codes against the local API server. Rows are tapped through
 * TestSupport.tapMineRow, whose returned intent is the screen the row started. It returns null for
 * the invite row, which opens a dialog instead. enterCode builds on that to type and confirm a
 * code.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ContainerActivity;
import com.PrefKeys;
import com.TestSupport;
import com.blankj.utilcode.util.SPUtils;
import com.dialog.InviteCodeDialog;
import com.peltedor.FeedbackActivity;
import com.peltedor.HistoryActivity;
import com.peltedor.LoginActivity;
import com.peltedor.MainActivity;
import com.peltedor.SetActivity;
import com.zhongye.yc.yph.jj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MineFgTest {

    @Test
    public void rowsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object[][] screens = {{R.id.miLogin, LoginActivity.class}, {R.id.miHistory, HistoryActivity.class},
                {R.id.miFeedback, FeedbackActivity.class}, {R.id.miSetting, SetActivity.class}};
        // These rows start their activity directly, compared by class name.
        for (Object[] row : screens) {
            Intent intent = TestSupport.tapMineRow(main, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
        }
        Object[][] pages = {{R.id.miDownload, DownloadFg.class}, {R.id.miShare, HomePushFg.class}};
        for (Object[] row : pages) {
            Intent intent = TestSupport.tapMineRow(main, (Integer) row[0]);
            // These rows start ContainerActivity, which names the fragment to host by its
            // canonical class name in the FRAGMENT extra.
            assertEquals(((Class<?>) row[1]).getCanonicalName(), intent.getStringExtra(ContainerActivity.FRAGMENT));
        }
        assertNull(TestSupport.tapMineRow(main, R.id.miInvite));
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteCodeDialog);
        // With no login stored, the login row's description reads as not logged in.
        assertEquals("未登录", ((MineFg) main.getSupportFragmentManager().findFragmentById(R.id.flFragment)).miLogin.getDesc());
    }

    /** Opens the invite dialog from the Mine tab, types the code and confirms. */
    private static InviteCodeDialog enterCode(MainActivity main, String code) {
        TestSupport.tapMineRow(main, R.id.miInvite);
        InviteCodeDialog dialog = (InviteCodeDialog) ShadowDialog.getLatestDialog();
        dialog.codeInput.setText(code);
        dialog.findViewById(R.id.xglotv_sure).performClick();
        return dialog;
    }

    @Test
    public void inviteCodeEmptyWrongAndRight() throws Exception {
        // The class has no teardown, so the server is stopped in the finally block even when an
        // assertion fails.
        ApiServer server = ApiServer.start(18080, new File("stubs/data"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // empty: nothing is sent and the dialog stays
            assertTrue(enterCode(main, "  ").isShowing());
            // A blank code shows no toast at all.
            assertNull(TestSupport.latestToastText());

            enterCode(main, "WRONG1");
            // The answer depends on a server reply, so the test polls up to ten seconds for the
            // rejection toast.
            TestSupport.waitUntil(() -> "邀请码无效".equals(TestSupport.latestToastText()), 10000);
            MineFg mine = (MineFg) main.getSupportFragmentManager().findFragmentById(R.id.flFragment);
            // A rejected code keeps the dot visible on both the invite row and the fifth tab.
            assertEquals(View.VISIBLE, mine.miInvite.dotView.getVisibility());
            assertEquals(View.VISIBLE, main.xglotab5.dotView.getVisibility());

            enterCode(main, "VIP2024");
            TestSupport.waitUntil(() -> "邀请码验证成功".equals(TestSupport.latestToastText()), 10000);
            // An accepted code hides both dots and stores the code under PrefKeys.inviteCodeKey.
            assertEquals(View.GONE, mine.miInvite.dotView.getVisibility());
            assertEquals(View.GONE, main.xglotab5.dotView.getVisibility());
            assertEquals("VIP2024", SPUtils.getInstance().getString(PrefKeys.inviteCodeKey));
        } finally {
            server.stop();
        }
    }
}
