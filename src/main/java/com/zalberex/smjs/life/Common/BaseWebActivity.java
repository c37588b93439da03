/*
 * Hosts a web page in an AgentWeb view under the custom action bar of CommonBaseActivity, with a
 * VasSonic session opened for the start page. onCreate picks the start URL, creates the Sonic
 * engine if needed, and opens a session for that URL. It then builds the AgentWeb and either lets
 * the session client drive loading or loads the URL directly. While a session exists, the
 * WebViewClient passes resource requests and page-finish events to the session's client, and
 * onDestroy destroys the session. onPause takes transient audio focus to stop other playback, and
 * onResume gives it back.
 */
package com.zalberex.smjs.life.Common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zalberex.smjs.life.R;
import com.zalberex.smjs.life.sonic.DefaultSonicRuntimeImpl;
import com.zalberex.smjs.life.sonic.SonicJavaScriptInterface;
import com.zalberex.smjs.life.sonic.SonicSessionClientImpl;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

public class BaseWebActivity extends CommonBaseActivity {

    private AgentWeb mAgentWeb;
    /**
     * Default start page; getBundleInfo may replace it, and the session and the AgentWeb builder
     * both read it afterwards in onCreate.
     */
    private String mHomeUrl = "http://portal.example/app/index.php?i=3&c=entry&eid=24";
    private AudioManager audioManager;
    /**
     * Kept in a field because abandonAudioFocus must get the same listener instance that
     * requestAudioFocus got in onPause.
     */
    private AudioManager.OnAudioFocusChangeListener listener;
    private SonicSession sonicSession;
    /**
     * Stays null when createSession returns null; onCreate then loads the URL itself instead of
     * going through Sonic.
     */
    private SonicSessionClientImpl sonicSessionClient = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        // Must run before createSession and go(mHomeUrl), because both read mHomeUrl.
        getBundleInfo();
        setBarTitle(getString(R.string.app_name));
        showBackArrow(true);

        //开启硬件加速
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);


        //webview需要先初始化SDK
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new DefaultSonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
        }

        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();

        //会话针对要打开的页面创建
        sonicSession =  SonicEngine.getInstance().createSession(mHomeUrl, builder.build());

        // createSession may return null, so a client is bound only when a session was actually
        // created.
        if (sonicSession != null) {
            sonicSessionClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sonicSessionClient);
        }

        setContentView(R.layout.activity_main);



        // Attaches the web view under the content root at full size, shows a progress indicator
        // from the overridable color and height getters, installs the clients below, shows
        // agentweb_error_page on main-frame errors, and go() starts loading mHomeUrl.
        mAgentWeb = AgentWeb.with(this)//
                .setAgentWebParent(findViewById(android.R.id.content), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//
                .useDefaultIndicator(getIndicatorColor(), getIndicatorHeight())//
                .setWebViewClient(mWebViewClient)//
                .setWebChromeClient(mWebChromeClient)//
                .setPermissionInterceptor(mPermissionInterceptor)//
                .setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)//
                .setMainFrameErrorView(R.layout.agentweb_error_page, View.NO_ID)//
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()//
                .ready()//
                .go(mHomeUrl);

        // Runs after createAgentWeb because getAgentWebview needs the WebView it creates.
        initWebSettings();

        // With a session, the client is bound to this AgentWeb and told it is ready; without one,
        // the URL is loaded directly.
        if (sonicSessionClient != null) {
            sonicSessionClient.bindWebView(mAgentWeb);
            sonicSessionClient.clientReady();
        } else { // default mode
            mAgentWeb.getUrlLoader().loadUrl(mHomeUrl);
        }


        //使Android5.0以上的Webview加载http和https混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getAgentWebview().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

    }

    /**
     * Accepts the "url" extra only when its scheme is http or https; with no extras, a null value
     * or another scheme such as "file", the default stays.
     */
    private void getBundleInfo() {
        Bundle bundle = getIntent().getExtras();
        if(bundle==null) return;
        String url = bundle.getString("url");
        if(url!=null && isWebUrl(url)){
            mHomeUrl = url;
        }
    }

    /**
     * A string with no scheme parses to a null scheme, and equalsIgnoreCase(null) is false, so it
     * is rejected; "HTTPS" passes because case is ignored.
     */
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings webSetting = getAgentWebview().getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Replaces the whole user agent string, so pages see only this fixed token.
        webSetting.setUserAgentString("smjs-app");

        // The activity's own intent gets the load time as an extra and is then handed, with the
        // session client, to the interface that page scripts reach under the name "sonic".
        Intent intent = getIntent();


        //删除跨进程的JS接口
        getAgentWebview().removeJavascriptInterface("searchBoxJavaBridge_");
        //记录客户端网页数据离线加载时间
        intent.putExtra("loadUrlTime", System.currentTimeMillis());
        //注册JS调用Java的函数对象
        getAgentWebview().addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, intent), "sonic");
        webSetting.setAllowFileAccess(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(false);


        webSetting.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
    }


    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // A null title, or one without "http", sets the fixed title; a title containing "http"
            // leaves the bar text unchanged.
            if(view.getTitle() == null || !view.getTitle().contains("http")){
                setBarTitle("生命简史");
            }

            super.onPageFinished(view, url);

            // pageFinish is forwarded only while a session exists; after onDestroy clears it,
            // nothing is forwarded.
            if (sonicSession != null) {
                sonicSession.getSessionClient().pageFinish(url);
            }
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returns the session's response for the URL, cast from the Object that
            // requestResource returns; null lets the WebView fetch the resource itself.
            if (sonicSession != null) {
                return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
            }
            return null;
        }

        // On API 21 and later this overload is called; it delegates to the string version so both
        // paths share the same session logic.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return shouldInterceptRequest(view, request.getUrl().toString());
        }
    };

    @ColorInt
    protected int getIndicatorColor() {
        return Color.parseColor("#6BDBFC");
    }

    /**
     * Only valid after onCreate has built mAgentWeb; calling it earlier dereferences a null field.
     */
    public WebView getAgentWebview() {
        return mAgentWeb.getWebCreator().getWebView();
    }


    protected int getIndicatorHeight() {
        return 3;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Returns false for every url, permission set and action, so no permission request is
     * intercepted.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {

        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };




    /**
     * All three JavaScript dialog hooks defer to the default AgentWeb behaviour.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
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

    //override actionBar's back
    @Override
    public void actionBarBackClicked(View view) {

        finish();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause(); //  暂停WebView

        // A new manager and a new listener are made on each pause; the listener ignores every
        // focus change.
        audioManager = (AudioManager) MyApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };

        //暂时占用音频焦点，使其他播放停止
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume(); // 恢复
        // audioManager is non-null only after onPause; clearing it here means onDestroy abandons
        // focus only when the activity is destroyed without resuming.
        if(audioManager != null) {
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
        // The session is destroyed and cleared so that later page or resource callbacks skip the
        // session code.
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        //隐藏分享按钮
        showShare(false);
        super.onRestart();
    }
}
