/*
 * Follows the games button from the home screen into WebViewActivity and checks the page toolbar
 * against ShadowWebView's counters. The remote config is stored before the home screen is built,
 * and the intent the button starts is passed to build the web activity, so the loaded link and the
 * title arrive through that intent.
 */
package com.valtara.cast.image.smarttv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void gamesButtonOpensTheConfigLinkWithBackForwardReloadAndClose() {
        // gameLink is the URL the game button must lead to; the page must load it and show the
        // Popular Games title.
        MyApplication.instance.getPreferenceManager().editor
                .putString("KEY_REMOTE_CONFIG", "{\"gameLink\":\"https://games.example/play\",\"quizLink\":\"https://quiz.example/\"}").commit();
        CastListScreenActivity home = Robolectric.buildActivity(CastListScreenActivity.class).setup().get();
        home.findViewById(R.id.btnGame).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        ShadowWebView web = shadowOf(page.binding.webView);
        assertEquals("https://games.example/play", web.getLastLoadedUrl());
        assertEquals("Popular Games", page.binding.txtTitle.getText().toString());

        // The page's own history: the link, then a page it led to.
        web.pushEntryToHistory("https://games.example/play");
        web.pushEntryToHistory("https://games.example/level2");
        // Each toolbar button must call its matching WebView method exactly once, and Close must
        // finish the activity.
        page.binding.btnBack.performClick();
        assertEquals(1, web.getGoBackInvocations());
        page.binding.btnForward.performClick();
        assertEquals(1, web.getGoForwardInvocations());
        page.binding.btnReload.performClick();
        assertEquals(1, web.getReloadInvocations());
        page.binding.btnClose.performClick();
        assertTrue(page.isFinishing());
    }
}
