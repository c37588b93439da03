/*
 * Opens BaseWebActivity and its subclasses under Robolectric with one intent extra each, then
 * checks the URL their WebView loaded. An http or https url extra is expected to load as given.
 * Another scheme is expected to give a home page instead. The tip screens build their page from
 * videoId.
 */
package com.zalberex.smjs.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalberex.smjs.life.Common.BaseWebActivity;
import com.zalberex.smjs.life.Donate.AboutFoundationActivity;
import com.zalberex.smjs.life.Donate.RechargeActivity;
import com.zalberex.smjs.life.Main.CourseDetailActivity;
import com.zalberex.smjs.life.Main.RadioCourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    /**
     * Builds the screen with one string extra and runs setup (create, start, resume, visible), so
     * its first page load has already been asked for.
     */
    private static <T extends BaseWebActivity> T open(Class<T> screen, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The last URL passed to the activity's WebView loadUrl, read through its Robolectric shadow.
     */
    private static String loaded(BaseWebActivity activity) {
        return shadowOf(activity.getAgentWebview()).getLastLoadedUrl();
    }

    @Test
    public void webPageScreenShowsTheGivenPageAndBackCloses() {
        BaseWebActivity activity = open(BaseWebActivity.class, "url", "https://portal.example/page");
        assertEquals("https://portal.example/page", loaded(activity));
        // Finishing the page sets up the custom action bar: child 0 is the back button, child 1
        // the title.
        shadowOf(activity.getAgentWebview()).getWebViewClient().onPageFinished(new WebView(activity), "https://portal.example/page");
        ViewGroup bar = (ViewGroup) activity.getSupportActionBar().getCustomView();
        assertEquals("生命简史", ((TextView) bar.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, bar.getChildAt(0).getVisibility());
        // On this screen the back button is expected to finish the activity.
        bar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urlExtraOfAnotherSchemeOpensTheHomePage() throws Exception {
        // A file URL is not loaded; the home page is loaded in its place.
        assertEquals(MainActivityTest.HOME, loaded(open(BaseWebActivity.class, "url", "file:///sdcard/page.html")));
        // Site.start routes any http request the screen makes through the local server before the
        // screen is built.
        Site.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioCourseDetailActivity.class).putExtra("url", "javascript:alert(1)");
        RadioCourseDetailActivity radio = Robolectric.buildActivity(RadioCourseDetailActivity.class, intent).setup().get();
        // A javascript: url extra is refused too, and this screen falls back to its home page on
        // the app host.
        assertEquals("http://app.example/app/index.php?i=3&c=entry&eid=24", shadowOf(radio.getAgentWebview()).getLastLoadedUrl());
    }

    @Test
    public void courseAndTipScreensOpenTheirPages() {
        // CourseDetailActivity loads its url extra unchanged.
        assertEquals(RadioCourseDetailActivityTest.COURSE, loaded(open(CourseDetailActivity.class, "url", RadioCourseDetailActivityTest.COURSE)));
        // RechargeActivity turns videoId 8 into the tip page for video 8.
        assertEquals("http://portal.example/app/index.php?i=3&c=entry&videoid=8&do=dashang&m=zb_xwzx",
                loaded(open(RechargeActivity.class, "videoId", "8")));
        // AboutFoundationActivity sets videoId 100 whatever it was given; the title extra is only
        // there so the helper can open it with one extra.
        assertEquals("http://portal.example/app/index.php?i=3&c=entry&videoid=100&do=dashang&m=zb_xwzx",
                loaded(open(AboutFoundationActivity.class, "title", "")));
    }
}
