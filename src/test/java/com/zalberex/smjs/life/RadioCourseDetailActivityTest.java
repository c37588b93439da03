/*
 * Walks RadioCourseDetailActivity through one session against the local server. It covers the
 * course link loading, the progress bar, the action bar shown after the page finishes and the tip
 * link opening RechargeActivity with the course's video id. It also covers the back-key rules and
 * the bar's back button. A second test calls getCourseId on its own.
 */
package com.zalberex.smjs.life;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zalberex.smjs.life.Donate.RechargeActivity;
import com.zalberex.smjs.life.Main.RadioCourseDetailActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RadioCourseDetailActivityTest {
    static final String COURSE = "http://portal.example/app/index.php?i=3&c=entry&id=8&do=showDetail&m=jy_onlinemv";

    @Test
    public void radioScreenShowsItsCourseAndOpensItsTipPage() throws Exception {
        Site.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioCourseDetailActivity.class).putExtra("url", COURSE);
        RadioCourseDetailActivity activity = Robolectric.buildActivity(RadioCourseDetailActivity.class, intent).setup().get();
        WebView webView = activity.getAgentWebview();
        ShadowWebView web = shadowOf(webView);
        assertEquals(COURSE, web.getLastLoadedUrl());

        ProgressBar progress = activity.findViewById(R.id.course_progress_bar);
        // At 40 the bar shows with progress 40; at 100 it is hidden.
        web.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        web.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // The bar is hidden first so that showing it again can be seen. idleFor advances the main
        // looper clock by one second, so delayed work posted on page finish runs before the check.
        activity.hideActionBar();
        web.getWebViewClient().onPageFinished(webView, COURSE);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.getSupportActionBar().isShowing());
        View back = ((ViewGroup) activity.getSupportActionBar().getCustomView()).getChildAt(0);
        assertEquals(View.VISIBLE, back.getVisibility());

        // The tip link's videoid becomes the videoId extra, as the string 8.
        web.getWebViewClient().onPageStarted(webView, "http://portal.example/app/index.php?i=3&c=entry&videoid=8&do=dashang&m=zb_xwzx", null);
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("8", recharge.getStringExtra("videoId"));

        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With the home page last in history the back key is not consumed; with the course page
        // last it goes back once.
        web.pushEntryToHistory(COURSE);
        web.pushEntryToHistory("http://app.example/app/index.php?i=3&c=entry&eid=24");
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, key));
        web.pushEntryToHistory(COURSE);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, key));
        assertEquals(1, web.getGoBackInvocations());

        // The bar's back button finishes the screen.
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void courseIdIsTakenFromTheLink() {
        // Built with new and never attached, so getCourseId is expected to need no activity state.
        RadioCourseDetailActivity activity = new RadioCourseDetailActivity();
        assertEquals("8", activity.getCourseId(COURSE));
        // A link without an id parameter gives an empty string, not null.
        assertEquals("", activity.getCourseId("http://portal.example/app/index.php?i=3&c=entry&do=daily"));
    }
}
