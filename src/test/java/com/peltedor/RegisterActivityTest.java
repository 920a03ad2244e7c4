/*
 * Exercises the registration screen against a stub API server that is started from stubs/data on
 * port 18080 before each test and stopped after it. One test reaches the screen from the login
 * screen and submits valid input. It then checks that the returned user is cached, and that its
 * token and credentials are written to preferences and to the HTTP header config. The other test
 * walks the local form checks one failure at a time, then submits an account the stub already
 * knows and expects nothing stored and nothing started.
 */
package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.BaseApp;
import com.PrefKeys;
import com.TestSupport;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyConfig;
import com.http.apibean.XgloUserInfo;
import com.other.CacheHelper;
import com.zhongye.yc.yph.jj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(18080, new File("stubs/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Sets all three fields on every call, so a value from an earlier step never carries into a
     * later one; the protocol checkbox is left untouched.
     */
    private static void submit(RegisterActivity register, String name, String password, String repeat) {
        register.etUserName.setText(name);
        register.etPassword.setText(password);
        register.etPasswordRepeat.setText(repeat);
        register.btSubmit.performClick();
    }

    @Test
    public void registerFromLoginStoresLoginAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        RegisterActivity register = TestSupport.follow(login, RegisterActivity.class);
        register.cbProtocol.setChecked(true);
        submit(register, "13900001111", "abc12345", "abc12345");
        // The register request answers off the main thread, so the test polls for a started
        // activity instead of asserting right after the click.
        TestSupport.waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null, 10000);

        assertEquals(MainActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("绑定成功", TestSupport.latestToastText());
        XgloUserInfo user = CacheHelper.getObject(BaseApp.getInstance(), XgloUserInfo.class);
        assertEquals("13900001111", user.getAccount());
        assertEquals(user.getToken(), SPUtils.getInstance().getString(PrefKeys.appTokenKey));
        // The token must match in three places: the cached user, the stored preference and the
        // default request headers used by later calls.
        assertEquals(user.getToken(), EasyConfig.getInstance().getHeaders().get("token"));
        assertEquals("13900001111", SPUtils.getInstance().getString(PrefKeys.accountKey));
        assertEquals("abc12345", SPUtils.getInstance().getString(PrefKeys.passwordKey));
    }

    @Test
    public void checksRunInOrderThenExistingAccountIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // each input also fails every later check, so the toast names the first check that stops
        String[][] steps = {
                {"", "1", "2", "用户名不能为空"},
                {"12345", "", "2", "密码不能为空"},
                {"12345", "1", "2", "用户名至少6位"},
                {"123456", "1", "2", "密码至少为6位"},
                {"123456", "abcdef", "2", "请使用手机号码注册"},
                {"13900001111", "abcdef", "2", "密码格式不正确"},
                {"13900001111", "abc12345", "abc1234", "前后密码输入不一致"},
                {"13900001111", "abc12345", "abc12345", "请勾选用户协议和隐私政策"}};
        for (String[] step : steps) {
            submit(register, step[0], step[1], step[2]);
            assertEquals(step[3], TestSupport.latestToastText());
        }
        // None of the locally rejected submissions may have cached a user.
        assertNull(CacheHelper.getObject(BaseApp.getInstance(), XgloUserInfo.class));

        register.cbProtocol.setChecked(true);
        submit(register, "13800138000", "abc12345", "abc12345");
        TestSupport.waitUntil(() -> "账号已存在".equals(TestSupport.latestToastText()), 10000);
        // getNextStartedActivity consumes the queue, so null here means the refused account caused
        // no navigation at all.
        assertNull(shadowOf(register).getNextStartedActivity());
        // An empty account preference shows the refused registration stored no credentials.
        assertEquals("", SPUtils.getInstance().getString(PrefKeys.accountKey));
    }
}
