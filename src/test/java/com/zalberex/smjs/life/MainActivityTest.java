/*
 * Drives MainActivity under Robolectric against the local portal server. setUp builds a fresh
 * activity before each test. The tests then call its WebView's clients directly (page started,
 * page finished, JavaScript alerts) and check the action bar, the saved preferences, the token
 * held by MyApplication and the activities it starts. Network answers arrive off the main thread,
 * so tests wait with Site.await or Site.settle, which idle the main looper between polls. The
 * constants are the portal pages whose handling the tests check.
 */
package com.zalberex.smjs.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalberex.smjs.life.Common.MyApplication;
import com.zalberex.smjs.life.Donate.AboutFoundationActivity;
import com.zalberex.smjs.life.Main.CourseDetailActivity;
import com.zalberex.smjs.life.Main.MainActivity;
import com.zalberex.smjs.life.Main.RadioCourseDetailActivity;
import com.zalberex.smjs.life.Utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The page loaded when no url extra is given; BaseWebActivityTest also expects it as the
     * fallback for a url of another scheme.
     */
    static final String HOME = "http://portal.example/app/index.php?i=3&c=entry&eid=24";
    /**
     * A base page: finishing it hides the action bar and its back button, and the back key there
     * is not consumed.
     */
    static final String DAILY = "http://portal.example/app/index.php?i=3&c=entry&do=daily&m=jy_onlinemv";
    /**
     * A page off the base set: finishing it shows the bar with its back button.
     */
    static final String PAGE = "http://portal.example/app/index.php?i=3&c=entry&do=list&m=jy_onlinemv";
    /**
     * The login page: finishing it clears the current token, and the alert helper below raises its
     * alerts as if from this page.
     */
    static final String LOGIN = "http://portal.example/app/index.php?i=3&c=entry&m=ewei_shopv2&do=mobile&r=account.login";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView web;
    /**
     * The Robolectric application is the app's MyApplication, whose token the tests set and read
     * directly.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Only the first call starts the server and sets the proxy properties, so later calls cost
        // nothing.
        Site.start();
        // setup takes the activity through create, start and resume, so HOME has already been
        // asked for.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.getAgentWebview();
        web = shadowOf(webView);
    }

    private WebViewClient client() {
        return web.getWebViewClient();
    }

    private View bar(int index) {
        return ((ViewGroup) activity.getSupportActionBar().getCustomView()).getChildAt(index);
    }

    /**
     * Raises an alert through the chrome client and reports whether the handler completed the
     * JsResult during the call. The receiver lambda runs on confirm or cancel, so true means the
     * alert was handled, not which way.
     */
    private boolean alert(String message) {
        boolean[] confirmed = {false};
        web.getWebChromeClient().onJsAlert(webView, LOGIN, message, new JsResult(result -> confirmed[0] = true));
        return confirmed[0];
    }

    /**
     * Checks that the script last given to evaluateJavascript is the expected one, then feeds
     * value to its callback. Such results come back JSON-encoded, hence the quoted strings passed
     * in.
     */
    private void answer(String script, String value) {
        assertEquals(script, web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }

    /**
     * Builds a course detail link; the tests expect id 7 to open CourseDetailActivity, 8
     * RadioCourseDetailActivity and 99 nothing.
     */
    private static String course(int id) {
        return "http://portal.example/app/index.php?i=3&c=entry&id=" + id + "&do=showDetail&m=jy_onlinemv";
    }

    @Test
    public void homeScreenLoadsItsPageWithItsSettings() {
        // The home screen starts with the bar hidden, JavaScript on, the app's own user agent and
        // the sonic object exposed to pages.
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(HOME, web.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("smjs-app", webView.getSettings().getUserAgentString());
        assertNotNull(web.getJavascriptInterface("sonic"));

        // A url extra replaces the home page.
        Intent intent = new Intent(app, MainActivity.class).putExtra("url", PAGE);
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(PAGE, shadowOf(opened.getAgentWebview()).getLastLoadedUrl());
    }

    @Test
    public void pageBarShowsOffTheBasePagesAndBackGoesBack() {
        // History HOME then PAGE, so the WebView can go back, and the bar's back button goes back
        // one page.
        web.pushEntryToHistory(HOME);
        web.pushEntryToHistory(PAGE);
        client().onPageFinished(webView, PAGE);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, bar(0).getVisibility());
        assertEquals("生命简史", ((TextView) bar(1)).getText().toString());
        bar(0).performClick();
        assertEquals(1, web.getGoBackInvocations());

        // With DAILY last the back key is not consumed and goBack stays at 1, even though the
        // history could still go back.
        web.pushEntryToHistory(DAILY);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        client().onPageFinished(webView, DAILY);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, bar(0).getVisibility());

        // PAGE on top again: the back key is consumed and goes back, raising the count to 2.
        web.pushEntryToHistory(PAGE);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, web.getGoBackInvocations());
    }

    @Test
    public void loginPageCapturesTheLogin() throws Exception {
        // Finishing the login page resets the token from old to an empty string.
        app.setCurrentToken("old");
        client().onPageFinished(webView, LOGIN);
        assertEquals("", app.getCurrentToken());

        // The loginByAndroid alert is handled, and then the page is asked for the mobile and the
        // password. The password script is only checked after the mobile answer has been fed.
        assertTrue(alert("loginByAndroid"));
        answer("getMobile()", "\"13800000000\"");
        answer("getPassword()", "\"123456\"");
        assertEquals("13800000000", Utility.getPreferences(Utility.USERNAMEKEY));
        assertEquals("123456", Utility.getPreferences(Utility.PASSWORDKEY));
        // The login request is answered off the main thread; await idles the looper until a token
        // arrives, and that token is also saved as the user token.
        Site.await(() -> !app.getCurrentToken().isEmpty());
        assertEquals(app.getCurrentToken(), Utility.getUserToken());
    }

    @Test
    public void refusedLoginKeepsNoToken() throws Exception {
        // The plain login alert reads the fields through jQuery selectors instead.
        assertTrue(alert("login"));
        answer("$(\".input-mobile\").val();", "\"13800000000\"");
        answer("$(\".input-password\").val();", "\"wrong\"");
        // With the wrong password the server refuses. After settle the token is still null: this
        // test never finishes the login page, which would have set it to empty.
        Site.settle();
        assertNull(app.getCurrentToken());
    }

    @Test
    public void homePageChecksTheSession() throws Exception {
        // Finishing HOME with no saved login also clears the token.
        app.setCurrentToken("old");
        client().onPageFinished(webView, HOME);
        assertEquals("", app.getCurrentToken());

        // With a saved mobile and password and a member_session cookie, finishing HOME is expected
        // to log in again in the background until a token arrives.
        Utility.save(Utility.USERNAMEKEY, "13800000000");
        Utility.save(Utility.PASSWORDKEY, "123456");
        CookieManager.getInstance().setCookie(HOME, "member_session=abc");
        client().onPageFinished(webView, HOME);
        Site.await(() -> !app.getCurrentToken().isEmpty());
    }

    @Test
    public void logoutPageClearsCookiesAndToken() {
        CookieManager.getInstance().setCookie(HOME, "member_session=abc");
        app.setCurrentToken("token");
        // Starting the logout page is expected to remove the cookies, clear the saved user token
        // and reload the view exactly once.
        client().onPageStarted(webView, "http://portal.example/app/index.php?i=3&c=entry&m=ewei_shopv2&do=mobile&r=account.logout", null);
        assertNull(CookieManager.getInstance().getCookie(HOME));
        assertEquals("", Utility.getUserToken());
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void courseLinksOpenTheScreenOfTheirType() throws Exception {
        // One-element array so the await lambda can keep the intent it found.
        Intent[] next = {null};
        // The course type is fetched off the main thread, so the start is awaited. Id 7 opens
        // CourseDetailActivity with the link as its url extra and a title extra.
        client().onPageStarted(webView, course(7), null);
        Site.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CourseDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(course(7), next[0].getStringExtra("url"));
        assertTrue(next[0].hasExtra("title"));

        // Id 8 opens the radio screen with the same link as its url extra.
        client().onPageStarted(webView, course(8), null);
        Site.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(RadioCourseDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(course(8), next[0].getStringExtra("url"));
    }

    @Test
    public void refusedCourseOpensNothing() throws Exception {
        // settle idles for about 1.5 seconds; a refused course id is expected to start nothing in
        // that time.
        client().onPageStarted(webView, course(99), null);
        Site.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void foundationTipLinkOpensItsScreen() {
        // Handled at once, with no request: the started activity is read without waiting.
        client().onPageStarted(webView, "http://portal.example/app/index.php?i=3&c=entry&videoid=100&do=dashang&m=zb_xwzx", null);
        assertEquals(AboutFoundationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatPayAlertPaysWithTheSiteOrder() {
        assertTrue(alert("wechatPay"));
        // appPay() answers with the order as a JSON object, whose fields become the pay request.
        answer("appPay()", "{\"partnerId\":\"1\",\"prepayId\":\"2\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\"}");
        // no WeChat here: the SDK takes the order and sends nothing
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));
    }

    @Test
    public void pauseTakesAudioFocusAndResumeReloads() {
        // Pausing pauses the WebView and is expected to request audio focus.
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        controller.pause();
        assertTrue(web.wasOnPauseCalled());
        assertNotNull(audio.getLastAudioFocusRequest());

        // Resuming after moving to PAGE with the bar shown is expected to abandon focus, hide the
        // bar and reload HOME.
        activity.getSupportActionBar().show();
        webView.loadUrl(PAGE);
        controller.resume();
        assertTrue(web.wasOnResumeCalled());
        assertNotNull(audio.getLastAbandonedAudioFocusListener());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(HOME, web.getLastLoadedUrl());

        // Running out the life cycle destroys the WebView.
        controller.pause().stop().destroy();
        assertTrue(web.wasDestroyCalled());
    }
}
