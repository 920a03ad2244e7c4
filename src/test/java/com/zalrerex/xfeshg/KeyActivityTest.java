/*
 * Tests KeyActivity, the web page screen opened from the login screen's agreement links. It checks
 * the title shown, the url loaded and back handling through the WebView's history. Pages are
 * reached by clicking the ClickableSpans in the login checkbox's text and building the activity
 * that click started. follow mimics a link tap inside the page and records it in the history that
 * the back key and the title walk.
 */
package com.zalrerex.xfeshg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;

import com.CacheConfig;
import com.TestSupport;
import com.peltedor.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KeyActivityTest {

    private static final String LINK = "http://localhost:18080/guide.html";

    /** Opens the privacy page the way the login screen's link does. */
    private static KeyActivity openPrivacyPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((Spanned) login.cbProtocol.getText()).getSpans(0, 100, ClickableSpan.class)[1].onClick(login.cbProtocol);
        return Robolectric.buildActivity(KeyActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static String loaded(KeyActivity page) {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /** A link in the page: the engine asks the client, which loads it in the same view; the engine keeps the history. */
    private static void follow(KeyActivity page) {
        ShadowWebView web = shadowOf(page.webView);
        // Returning true means the client handled the url itself by loading it in the same view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, LINK));
        web.pushEntryToHistory(LINK);
    }

    @Test
    public void loginLinksShowTheirPagesUnderTheirTitles() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ClickableSpan[] links = ((Spanned) login.cbProtocol.getText()).getSpans(0, 100, ClickableSpan.class);
        String[][] pages = {{CacheConfig.instance.loginProtocolUrl(), "用户协议"},
                {CacheConfig.instance.privacyPolicyUrl(), "隐私政策"}};
        // Index 0 is the user agreement link and index 1 is the privacy link, each paired with its
        // url from CacheConfig and its title.
        for (int i = 0; i < 2; i++) {
            links[i].onClick(login.cbProtocol);
            KeyActivity page = TestSupport.follow(login, KeyActivity.class);
            assertEquals(pages[i][1], page.titleView.getText().toString());
            assertEquals(pages[i][0], loaded(page));
            assertTrue(page.webView.isShown());
            // JavaScript must be enabled on each page.
            assertTrue(page.webView.getSettings().getJavaScriptEnabled());
        }
    }

    @Test
    public void backKeyAndTitleWalkWebHistoryThenClose() {
        KeyActivity page = openPrivacyPage();
        String first = loaded(page);
        // Pushing the first page makes it the entry the back key returns to.
        shadowOf(page.webView).pushEntryToHistory(first);
        follow(page);
        assertEquals(LINK, loaded(page));
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With history to go back to, back moves the view back instead of closing the screen.
        assertEquals(first, page.webView.getUrl());
        assertFalse(page.isFinishing());

        follow(page);
        // Tapping the title acts like back: the first tap goes back in history, and the second,
        // with nothing left, finishes the screen.
        page.titleView.performClick();
        assertEquals(first, page.webView.getUrl());
        assertFalse(page.isFinishing());
        page.titleView.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void titleFollowsFinishedPageHalfASecondLater() {
        KeyActivity page = openPrivacyPage();
        // Right after the page finishes, the title still shows the name passed in, and half a
        // second later it shows the page's own title.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, loaded(page));
        assertEquals("隐私政策", page.titleView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the shadow engine's page title is its url
        assertEquals(page.webView.getTitle(), page.titleView.getText().toString());
    }
}
