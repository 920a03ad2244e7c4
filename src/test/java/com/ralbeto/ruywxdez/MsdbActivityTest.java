/*
 * Opens MsdbActivity with url and tpl_name extras and checks that the title bar shows the name
 * while a visible WebView was asked to load the url.
 */
package com.ralbeto.ruywxdez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsdbActivityTest {

    @Test
    public void pageLoadsInAVisibleWebViewUnderItsTitle() {
        String url = "http://localhost:18080/guide.html";
        Intent intent = new Intent(BaseApp.getInstance(), MsdbActivity.class).putExtra("url", url).putExtra("tpl_name", "观影指南");
        MsdbActivity page = Robolectric.buildActivity(MsdbActivity.class, intent).setup().get();
        assertEquals("观影指南", page.titleView.getText().toString());
        // Robolectric's WebView records the last url it was given without fetching it, so no
        // server runs in this test.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(page.webView.isShown());
    }
}
