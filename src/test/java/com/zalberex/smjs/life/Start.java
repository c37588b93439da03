/*
 * Builds the home screen against the local server, optionally on the page named by the start.url
 * system property. It idles the main looper once so that posted work runs. It then prints whether
 * the action bar shows, the bar's title and the last URL the WebView loaded.
 */
package com.zalberex.smjs.life;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalberex.smjs.life.Main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What ./start runs: the launcher's part, with the portal site stand-in; prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Site.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // An empty or missing property leaves the intent without a url extra, so the home page
        // loads.
        String url = System.getProperty("start.url", "");
        if (!url.isEmpty()) {
            intent.putExtra("url", url);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        ActionBar bar = activity.getSupportActionBar();
        System.out.println("action bar: " + (bar.isShowing() ? "shown" : "hidden"));
        // Child 1 of the custom bar view is the title text.
        System.out.println("title: " + ((TextView) ((ViewGroup) bar.getCustomView()).getChildAt(1)).getText());
        System.out.println("web view: " + shadowOf(activity.getAgentWebview()).getLastLoadedUrl());
    }
}
