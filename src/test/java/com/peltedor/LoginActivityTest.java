/*
 * Drives the login screen through submit, which types the account and password, ticks the protocol
 * box and taps submit. With the stub server running, a good login caches the user, stores token
 * and credentials, sets the EasyConfig token header and updates the Mine tab. A refused password
 * shows the server's message. Without a server, local checks stop the click with toasts in a fixed
 * order.
 */
package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.BaseApp;
import com.PrefKeys;
import com.TestSupport;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyConfig;
import com.http.apibean.XgloUserInfo;
import com.other.CacheHelper;
import com.quarevex.MineFg;
import com.zhongye.yc.yph.jj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The intent may be null, as in the refusal test. The fields are filled and the box ticked
     * before the click, so validation sees them all.
     */
    private static LoginActivity submit(Intent intent, String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.etUserName.setText(account);
        login.etPassword.setText(password);
        login.cbProtocol.setChecked(true);
        login.btSubmit.performClick();
        return login;
    }

    @Test
    public void loginFromMineTabStoresUserAndSendsItsToken() throws Exception {
        ApiServer server = ApiServer.start(18080, new File("stubs/data"));
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            LoginActivity login = submit(TestSupport.tapMineRow(main.get(), R.id.miLogin), "13800138000", "abc12345");
            // Finishing the activity is the success signal, waited on for up to 10 s.
            TestSupport.waitUntil(login::isFinishing, 10000);
            assertEquals("登录成功", TestSupport.latestToastText());

            XgloUserInfo user = CacheHelper.getObject(BaseApp.getInstance(), XgloUserInfo.class);
            assertEquals(1, user.getUser_id());
            // The cached user's token replaces the stored app token and is also sent as the
            // "token" header.
            assertEquals(user.getToken(), SPUtils.getInstance().getString(PrefKeys.appTokenKey));
            assertEquals(user.getToken(), EasyConfig.getInstance().getHeaders().get("token"));
            assertEquals("13800138000", SPUtils.getInstance().getString(PrefKeys.accountKey));
            assertEquals("abc12345", SPUtils.getInstance().getString(PrefKeys.passwordKey));

            // back on the Mine tab the login row names the account; the login screen now has no register link
            main.pause().resume();
            MineFg mine = (MineFg) main.get().getSupportFragmentManager().findFragmentById(R.id.flFragment);
            assertEquals("13800138000", mine.miLogin.getDesc());
            Intent again = TestSupport.tapMineRow(main.get(), R.id.miLogin);
            LoginActivity second = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
            // With an account stored, a second login screen hides its register link.
            assertEquals(View.GONE, second.findViewById(R.id.tvRegister).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void refusedPasswordShowsServerMessageAndClearsIt() throws Exception {
        ApiServer server = ApiServer.start(18080, new File("stubs/data"));
        try {
            // The stub refuses this password. Nothing is stored, and the password field is cleared
            // for a retry.
            LoginActivity login = submit(null, "13800138000", "wrong123");
            TestSupport.waitUntil(() -> "账号或密码错误".equals(TestSupport.latestToastText()), 10000);
            assertEquals("", login.etPassword.getText().toString());
            assertFalse(login.isFinishing());
            assertEquals("", SPUtils.getInstance().getString(PrefKeys.accountKey));
        } finally {
            server.stop();
        }
    }

    @Test
    public void emptyFieldsAndUntickedProtocolStopWithToast() {
        // No server is running, so every outcome here comes from local checks before any request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the button stays disabled while a field is empty; its click still checks
        assertFalse(login.btSubmit.isEnabled());
        login.btSubmit.performClick();
        // Each click reports only the first failing check, in the order user name, password,
        // protocol box.
        assertEquals("用户名不能为空", TestSupport.latestToastText());
        login.etUserName.setText("13800138000");
        assertFalse(login.btSubmit.isEnabled());
        login.btSubmit.performClick();
        assertEquals("密码不能为空", TestSupport.latestToastText());
        login.etPassword.setText("abc12345");
        // The button enables once both fields have text. The protocol box plays no part in that.
        assertTrue(login.btSubmit.isEnabled());
        login.btSubmit.performClick();
        assertEquals("请勾选用户协议和隐私政策", TestSupport.latestToastText());
        assertFalse(login.isFinishing());
    }
}
