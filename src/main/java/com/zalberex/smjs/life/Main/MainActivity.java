/*
 * Runs the app's web pages inside an AgentWeb WebView and connects them to native screens and a
 * native login. When the activity is created it sets up a VasSonic session for the start URL, then
 * builds the WebView with the two client objects below, then binds the session to it. The
 * WebViewClient sends course-detail and donation links to native activities, shows or hides the
 * action bar by page, and injects scripts into login pages. Those scripts raise alerts that the
 * WebChromeClient catches; it reads the typed mobile and password and calls loginIn, which stores
 * a token in MyApplication and in preferences. currentUrl is shared by navigation, resume and the
 * back key.
 */
package com.zalberex.smjs.life.Main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.zalberex.smjs.life.Common.CommonBaseActivity;
import com.zalberex.smjs.life.Common.MyApplication;
import com.zalberex.smjs.life.DataCenter.BaseJSONModel;
import com.zalberex.smjs.life.DataCenter.CourseDetail;
import com.zalberex.smjs.life.DataCenter.CourseDetailJSONModel;
import com.zalberex.smjs.life.DataCenter.FastJsonConverter.FastJsonConverterFactory;
import com.zalberex.smjs.life.DataCenter.PostRequestInterface.CommonParamInterceptor;
import com.zalberex.smjs.life.DataCenter.PostRequestInterface.CourseDetailRequest_Interface;
import com.zalberex.smjs.life.DataCenter.PostRequestInterface.LoginRequest_Interface;
import com.zalberex.smjs.life.Donate.AboutFoundationActivity;
import com.zalberex.smjs.life.R;
import com.zalberex.smjs.life.Utility.Utility;
import com.zalberex.smjs.life.sonic.DefaultSonicRuntimeImpl;
import com.zalberex.smjs.life.sonic.SonicJavaScriptInterface;
import com.zalberex.smjs.life.sonic.SonicSessionClientImpl;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Host activity for the hybrid site; CommonBaseActivity supplies the action bar, share and logout
 * hooks used here.
 */
public class MainActivity extends CommonBaseActivity {

    /**
     * Created in onCreate for mHomeUrl; when it is null every Sonic hook below is skipped.
     * onDestroy destroys it and clears it.
     */
    private SonicSession sonicSession;
    /**
     * Stays null when no session was created; initWebSettings still passes it to the "sonic"
     * script interface.
     */
    private SonicSessionClientImpl sonicSessionClient = null;
    /**
     * Set in onPause to hold transient audio focus, released and cleared in onResume; onDestroy
     * releases it if it is still set.
     */
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener listener;

    /**
     * Start page; getBundleInfo may replace it with the intent's "url" extra. A finished load of
     * exactly this URL triggers getCookie.
     */
    private String mHomeUrl = "http://portal.example/app/index.php?i=3&c=entry&eid=24";
    private AgentWeb mAgentWeb;
    /**
     * Last URL whose load was allowed to start; onResume reloads it, so returning from a native
     * screen shows this page again.
     */
    private String currentUrl = "http://portal.example/app/index.php?i=3&c=entry&eid=24";

    /**
     * Top-level pages, compared by exact string equality, where the action bar is hidden and the
     * back key does nothing.
     */
    private ArrayList<String> baseUrls = new ArrayList<String>(Arrays.asList(new String[]{
            "http://portal.example/app/index.php?i=3&c=entry&eid=24",
            "http://portal.example/app/index.php?i=3&c=entry&do=daily&m=jy_onlinemv",
            "http://portal.example/app/index.php?i=3&c=entry&eid=45&page=1",
            "http://portal.example/app/index.php?i=3&c=entry&m=ewei_shopv2&do=mobile&r=member", // 用户信息,
    }));

    /**
     * Substring that marks a course link; onPageStarted stops such loads and fetches the course
     * type to pick a native screen.
     */
    private String showDetailStr = "do=showDetail&m=jy_onlinemv";

    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            // Returning false intercepts nothing, so AgentWeb handles every permission request in
            // its normal way.
            return false;
        }
    };

    /**
     * Treats alert text as a message channel: the injected scripts call alert with fixed words,
     * and this client maps each word to a native action.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Remember to return true to block the default alert

            if (message.equals("wechatPay")) {
                // evaluateJavascript exists from KITKAT, but the check is strictly greater, so API
                // 19 also takes the loadUrl branch.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript("appPay()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // The callback gets appPay()'s return value as a JSON-encoded string
                            // and forwards it without decoding.
                            payByWechat(value);
                        }
                    });
                }
                else {
                    // A javascript: URL drops the return value, so on this branch payByWechat is
                    // never reached.
                    view.loadUrl("javascript:appPay()");
                }
                // Confirming and returning true stops the dialog from appearing and lets the page
                // script continue past its alert.
                result.confirm();
                return true;
            }
            else if (message.equals("loginByAndroid")) {
                getLoginUserInfo(view);
                result.confirm();
                return true;
            }
            else if (message.equals("login")) {
                getUserInfo(view);
                result.confirm();
                return true;
            }

            // Any other message gets AgentWeb's default alert handling.
            return super.onJsAlert(view, url, message, result);
        }

        // Reads the mobile, then the password, by chaining the second evaluation inside the first
        // callback, so loginIn runs only after both values exist. getMobile and getPassword are
        // defined by addConfirmBtnClickedListenerJS.
        public void getLoginUserInfo(WebView view) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript("getMobile()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String mobileValue) {
                        // evaluateJavascript returns a JSON literal; parsing as String turns
                        // "\"abc\"" into abc.
                        final String mobile = JSON.parseObject(mobileValue, String.class);
                        view.evaluateJavascript("getPassword()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String passwordValue) {
                                String password = JSON.parseObject(passwordValue, String.class);
                                loginIn(mobile, password);
                            }
                        });
                    }
                });
            }
            else {
                // Only runs a page function and gets no values back, so no native login happens on
                // this branch.
                view.loadUrl("javascript:getUserInfo()");
            }
        }

        // Same two-step read as getLoginUserInfo, but through jQuery selectors on the account
        // page's form, so it needs jQuery on the page.
        public void getUserInfo(WebView view) {
            // 首先判断版本
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript("$(\".input-mobile\").val();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String mobileValue) {
                        final String username = JSON.parseObject(mobileValue, String.class);
                        view.evaluateJavascript("$(\".input-password\").val();", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String passwordValue) {
                                String password = JSON.parseObject(passwordValue, String.class);
                                loginIn(username, password);
                            }
                        });
                    }
                });
            }else {
                view.loadUrl("javascript:getUserInfo()");
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    };

    /**
     * Handles page lifecycle: script injection, action bar state, Sonic notification and
     * redirecting links to native screens.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        // Filled from a successful course-detail response; only its info type is read, to choose
        // the activity.
        private CourseDetail currentCourse;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // On the login page, adds the listener that calls loginByAndroid on a submit click,
            // and clears the in-memory token.
            if (url.contains(loginUrlStr)) {
                view.loadUrl("javascript:" + addConfirmBtnClickedListenerJS);
                ((MyApplication)getApplication()).setCurrentToken("");
            }

            // Injected after every finished load, so any page with ".login .account-btn" reports
            // clicks as the "login" alert.
            view.loadUrl("javascript:" + addLoginBtnClickedListenerJS);

            // 可以返回且不是基础页面时显示标题栏
            if (getAgentWebview().canGoBack() && !baseUrls.contains(url)) {
                if (view.getTitle() == null || !view.getTitle().contains("http")) {
                    setBarTitle("生命简史");
                }
                showActionBar();
                showBackArrow(true);
            }
            else {
                // 是首页
                hideActionBar();
                showBackArrow(false);
            }

            // SonicSession
            if (null != sonicSession) {
                // Tells the Sonic client the page has finished, so it can complete its session
                // bookkeeping.
                sonicSession.getSessionClient().pageFinish(url);
            }

            if (url.equals(mHomeUrl)) {
                // Only the exact home URL checks the cookie, so the token is refreshed or cleared
                // each time home finishes loading.
                getCookie();
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // 处理最新的中的视频播放跳转
            if (url.contains(showDetailStr)) {
                // The page load is stopped and super is not called; currentUrl keeps the previous
                // page for onResume to reload.
                view.stopLoading();
                getCourseDetailInfo(url);
            }
            else if (url.contains("http://portal.example/app/index.php?i=3&c=entry&videoid=100&do=dashang&m=zb_xwzx")) {
                view.stopLoading();
                // The donation link opens AboutFoundationActivity instead of the web page.
                startToRecharge();
            }
            else {

                // 如果是退出的话首先处理用户的登出
                if (url.contains(logoutUrl)) {
                    // Clears cache, cookies and the stored token and reloads, then lets the logout
                    // page load continue like any other.
                    logout(null);
                    currentUrl = url;
                    super.onPageStarted(view, url, favicon);
                }
                else {
                    currentUrl = url;
                    super.onPageStarted(view, url, favicon);
                }
            }
        }

        // Splits on "&" and returns the value of the first piece starting with "id=". For
        // "...?i=3&c=entry&id=12&do=showDetail", it returns "12"; "eid=45" does not match. Returns
        // "" when no piece matches.
        public String getCourseId(String url) {
            String[] pieces = url.split("&");
            for (int i = 0; i < pieces.length; i++) {
                String piece = pieces[i];
                if (piece.startsWith("id=")) {
                    String[] p = piece.split("=");
                    return p[1];
                }
            }
            return "";
        }

        // Builds a new client for each call, fetches the course by id and chooses the native
        // screen from its type.
        private void getCourseDetailInfo(final String url) {
            CommonParamInterceptor commonParamInterceptor = new CommonParamInterceptor();

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(commonParamInterceptor)
                    .build();

            FastJsonConverterFactory converterFactory = FastJsonConverterFactory.create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://portal.example")                    // 设置网络请求的Url地址
                    .addConverterFactory(converterFactory)                              // 设置数据解析器
                    .client(okHttpClient)
                    .build();

            CourseDetailRequest_Interface courseDetailRequest_interface = retrofit.create(CourseDetailRequest_Interface.class);
            Call<CourseDetailJSONModel> courseDetailCall = courseDetailRequest_interface.getCall(getCourseId(url));
            // Asynchronous; Retrofit on Android runs these callbacks on the main thread, so
            // starting activities here works.
            courseDetailCall.enqueue(new Callback<CourseDetailJSONModel>() {

                @Override
                public void onResponse(Call<CourseDetailJSONModel> call, Response<CourseDetailJSONModel> response) {
                    CourseDetailJSONModel baseModel = response.body();
                    // Status 1 means success. Type 3 opens CourseDetailActivity and every other
                    // type opens the radio screen. A null body, another status or a failure does
                    // nothing, and the stopped page stays as it was.
                    if (baseModel != null && baseModel.getStatus() == 1) {
                        currentCourse = baseModel.getData();
                        if (currentCourse.getInfo().getType() == 3) {
                            // detail activity
                            startToDetail(url);
                        }
                        else {
                            //radio activity
                            Intent intent = new Intent(MainActivity.this, RadioCourseDetailActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", getAgentWebview().getTitle());
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CourseDetailJSONModel> call, Throwable t) {

                }
            });
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (sonicSession != null) {
                // Lets Sonic supply the resource from its session; a null result makes the WebView
                // fetch it normally.
                return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
            }

            return null;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The LOLLIPOP overload sends the request's URL to the String version, so both paths
            // share one rule.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }
    };

    /**
     * Matched with contains against loaded URLs. The confirm script defines its functions in the
     * page's global scope: a click on 'btnSubmit' raises the "loginByAndroid" alert, and getMobile
     * and getPassword read the 'mobile' and 'pwd' fields.
     */
    private String loginUrlStr = "m=ewei_shopv2&do=mobile&r=account.login";
    private String snsUrlStr = "m=ewei_shopv2&do=mobile&r=sns";
    private String logoutUrl = "&do=mobile&r=account.logout";

    /**** JS *****/
    private String addConfirmBtnClickedListenerJS = "function addConfirmBtnListener() {\n" +
            "\tvar btn = document.getElementById('btnSubmit');\n" +
            "\tbtn.addEventListener(\"click\",loginByAndroid);\n" +
            "}\n" +
            "\n" +
            "function  loginByAndroid()  {\n" +
            "\talert('loginByAndroid');\t\n" +
            "}\n" +
            "\n" +
            "function getMobile() {\n" +
            "\tvar userName = document.getElementById('mobile').value;\n" +
            "\treturn userName;\n" +
            "}\n" +
            "function getPassword() {\n" +
            "\tvar password = document.getElementById('pwd').value;\n" +
            "\treturn  password;\n" +
            "}" +
            "addConfirmBtnListener();";

    /**
     * jQuery delegated handler on document, so it also catches buttons added after injection; the
     * "login" alert leads to getUserInfo.
     */
    private String addLoginBtnClickedListenerJS = "\n" +
            "\n" +
            "$(document).on(\"click\",\".login .account-btn\",function(){\n" +
            "\talert(\"login\");\n" +
            "});";

    /**
     * Adds a style element to the page head that forces "bottom:0 !important" on the matched
     * content and navbar elements.
     */
    private String removeTabSpaceJS = " function addNewStyle(newStyle) {\n" +
            "var styleElement = document.createElement('style');\n" +
            "styleElement.type = 'text/css';\n" +
            "document.getElementsByTagName('head')[0].appendChild(styleElement);\n" +
            "styleElement.appendChild(document.createTextNode(newStyle));\n" +
            "}\n" +
            "addNewStyle('.fui-navbar ~ .fui-content, .fui-content .navbar { bottom:0 !important}')";

    /****** JS *****/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the session is created so that both the Sonic session and the first load
        // use the intent's URL.
        getBundleInfo();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Create SonicEngine
        if (!SonicEngine.isGetInstanceAllowed()) {
            // The engine is a process-wide singleton; it is created only when getInstance is not
            // yet allowed, and later activities reuse it.
            SonicEngine.createInstance(new DefaultSonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
        }

        // Create SonicSession
        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        // createSession may return null; then no client is bound and the default loading path
        // below is used.
        sonicSession = SonicEngine.getInstance().createSession(mHomeUrl, builder.build());
        if (null != sonicSession) {
            sonicSession.bindClient(sonicSessionClient = new SonicSessionClientImpl());
        }

        // The layout must be set before AgentWeb attaches itself to android.R.id.content.
        setContentView(R.layout.activity_main);

        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(android.R.id.content), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getIndicatorColor(),getIndicatorHeight())
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient) //setWebChromeClient
                .setPermissionInterceptor(mPermissionInterceptor) //权限拦截
                .setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, View.NO_ID)
                .interceptUnkownUrl()//拦截找不到相关页面的Scheme
                .createAgentWeb()//创建AgentWeb
                .ready()
                .go(mHomeUrl);

        // Runs after createAgentWeb because the WebView exists only from then on.
        initWebSettings();

        if (null != sonicSessionClient) {
            // Binding the WebView and then calling clientReady lets the Sonic client give the page
            // its session data.
            sonicSessionClient.bindWebView(mAgentWeb);
            sonicSessionClient.clientReady();
        } else { // default mode
            mAgentWeb.getUrlLoader().loadUrl(mHomeUrl);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = getAgentWebview().getSettings();
            // MIXED_CONTENT_ALWAYS_ALLOW, available from LOLLIPOP, lets pages load subresources
            // whatever the http/https mix.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private void getBundleInfo() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("url") != null) {
            // Sets both fields, so onResume reloads the passed URL and not the default home.
            mHomeUrl = currentUrl = bundle.getString("url");
        }
    }

    private void initWebSettings() {
        WebSettings webSettings = getAgentWebview().getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Replaces the whole default user agent string instead of adding to it.
        webSettings.setUserAgentString("smjs-app");

        /**
         * 使用离线功能的版本
         */
        Intent intent = getIntent();
        // Removes the interface that older WebView versions register under this name.
        getAgentWebview().removeJavascriptInterface("searchBoxJavaBridge_");
        // Puts the current time into the intent that is passed to the "sonic" script interface.
        intent.putExtra("loadUrlTime", System.currentTimeMillis());
        getAgentWebview().addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, intent), "sonic");

        // init webview settings
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Password and form-data saving are turned off; credentials go to Utility preferences in
        // loginIn instead.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

    }

    @ColorInt
    protected int getIndicatorColor() {
        return Color.parseColor("#6BDBFC");
    }

    protected int getIndicatorHeight() {
        return 3;
    }

    /**
     * Returns the WebView's live URL, which can differ from the currentUrl field.
     */
    public String getCurrentUrl() {
        return  getAgentWebview().getUrl();
    }

    public WebView getAgentWebview() {
        return mAgentWeb.getWebCreator().getWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On a base page with history, every key returns false without reaching AgentWeb or the
        // superclass, so back neither moves through history nor goes to default handling.
        if (getAgentWebview().canGoBack()) {
            if (baseUrls.contains(getCurrentUrl())) {
                return false;
            }
        }
        // Otherwise AgentWeb gets the key first; for back it steps through WebView history.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void startToDetail(String url) {
        Intent intent = new Intent(MainActivity.this, CourseDetailActivity.class);
        intent.putExtra("url", url);
        // The current page title is passed along for the next screen to use.
        intent.putExtra("title", getAgentWebview().getTitle());
        startActivity(intent);
    }

    public void startToRecharge() {
        startActivity(new Intent(this, AboutFoundationActivity.class));
    }

    @Override
    public void actionBarBackClicked(View view) {
        // Moves back one page only when there is history; otherwise the tap does nothing.
        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.getWebCreator().getWebView().goBack();
        }
    }

    @Override
    public void logout(View view) {
        // Clears the WebView disk cache, then cookies and the saved token, then reloads so the
        // page sees the logged-out state.
        AgentWebConfig.clearDiskCache(getApplicationContext());
        removeCookie();
        getAgentWebview().reload();
    }



    /**
     * With a cookie string containing "member_session", logs in again with stored credentials to
     * refresh the token; without it, only the in-memory token is cleared.
     */
    private void getCookie(){
        MyApplication myApplication = (MyApplication) getApplication();
        String cookieStr = CookieManager.getInstance().getCookie(mHomeUrl);
        if (cookieStr == null || !cookieStr.contains("member_session")) {
            // 已经登出
            myApplication.setCurrentToken("");
        }
        else {
            String username = Utility.getPreferences(Utility.USERNAMEKEY);
            String password = Utility.getPreferences(Utility.PASSWORDKEY);
            // Skips the login when either preference is null, for example before any login has
            // happened.
            if (username != null && password != null) {
                loginIn(username, password);
            }
        }
    }

    private void removeCookie() {
        /** 清除cookie即可 */
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();

        // Only the persisted token is cleared here; MyApplication's copy is cleared later by
        // getCookie or the login-page check.
        Utility.saveUserToken("");
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        // A new listener is made on each pause and ignores focus changes; focus is held until
        // onResume or onDestroy gives it up.
        audioManager = (AudioManager)MyApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {

            }
        };
        // Transient music-stream focus is requested while the activity is paused.
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC ,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        if (audioManager != null) {
            // Uses the listener stored in onPause; clearing the manager marks focus as released so
            // onDestroy skips it.
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        Log.v("url", getAgentWebview().getUrl());
        // Hides the bar early for base pages; onPageFinished sets it again after the reload below.
        if (baseUrls.contains(currentUrl)) {
            hideActionBar();
        }
        super.onResume();
        // Every resume reloads currentUrl, so returning from a native screen shows the page that
        // was open before the redirect.
        getAgentWebview().loadUrl(currentUrl);
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
        if (null != sonicSession) {
            sonicSession.destroy();
            // Cleared so the request hooks stop using a destroyed session during teardown.
            sonicSession = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        showShare(false);
        super.onRestart();
    }

    /**
     * Saves the credentials before the request, whether or not the login succeeds. On status 1 the
     * response data's string form becomes the token, stored in MyApplication and in preferences. A
     * null body, any other status or a failure changes nothing.
     */
    public void loginIn(final String mobile, String password) {
        Utility.save(Utility.USERNAMEKEY, mobile);
        Utility.save(Utility.PASSWORDKEY, password);

        CommonParamInterceptor commonParamInterceptor = new CommonParamInterceptor();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(commonParamInterceptor)
                .build();

        FastJsonConverterFactory converterFactory = FastJsonConverterFactory.create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://portal.example")                    // 设置网络请求的Url地址
                .addConverterFactory(converterFactory)                              // 设置数据解析器
                .client(okHttpClient)
                .build();

        LoginRequest_Interface loginRequest_interface = retrofit.create(LoginRequest_Interface.class);
        Call<BaseJSONModel> loginCall = loginRequest_interface.getCall(mobile, password);
        loginCall.enqueue(new Callback<BaseJSONModel>() {

            @Override
            public void onResponse(Call<BaseJSONModel> call, Response<BaseJSONModel> response) {
                BaseJSONModel baseModel = response.body();
                if (baseModel != null && baseModel.getStatus() == 1) {
                    String token = baseModel.getData().toString();
                    ((MyApplication)getApplication()).setCurrentToken(token);
                    Utility.saveUserToken(token);
                }
            }

            @Override
            public void onFailure(Call<BaseJSONModel> call, Throwable t) {

            }
        });
    }
}
