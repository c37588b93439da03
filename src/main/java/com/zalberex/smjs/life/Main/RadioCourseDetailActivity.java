/*
 * Shows a course page in an AgentWeb browser, with a Sonic session in front of resource loading.
 * onCreate takes the start URL from the launching intent, creates the Sonic engine and a session
 * for that URL, and builds the web view with the clients below. It then either hands the WebView
 * to the Sonic client or loads the URL directly, and fetches course details for the URL's id
 * parameter over Retrofit. While a session exists, requests are served through it. A page whose
 * URL contains donateStr opens the recharge screen instead. Lifecycle callbacks forward to
 * AgentWeb, take and release audio focus, and destroy the session.
 */
package com.zalberex.smjs.life.Main;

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
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalberex.smjs.life.Common.CommonBaseActivity;
import com.zalberex.smjs.life.Common.MyApplication;
import com.zalberex.smjs.life.DataCenter.CourseDetail;
import com.zalberex.smjs.life.DataCenter.CourseDetailJSONModel;
import com.zalberex.smjs.life.DataCenter.FastJsonConverter.FastJsonConverterFactory;
import com.zalberex.smjs.life.DataCenter.PostRequestInterface.CommonParamInterceptor;
import com.zalberex.smjs.life.DataCenter.PostRequestInterface.CourseDetailRequest_Interface;
import com.zalberex.smjs.life.Donate.RechargeActivity;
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

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RadioCourseDetailActivity extends CommonBaseActivity {
    private AgentWeb mAgentWeb;
    private SonicSession sonicSession;
    private SonicSessionClientImpl sonicSessionClient = null;
    /**
     * Default start page. getBundleInfo replaces it with an http or https URL from the intent. It
     * is also the key for the Sonic session and the source of the course id.
     */
    private String mHomeUrl = "http://app.example/app/index.php?i=3&c=entry&eid=24";
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener listener;
    private ProgressBar mPageLoadingProgressBar = null;
    /**
     * Returns false for every URL and permission set, so no request is intercepted here.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };

    /**
     * Top-level pages. On any of these, onKeyDown gives up the key and onResume hides the action
     * bar. The match is exact string equality, so a URL with reordered or extra parameters does
     * not count.
     */
    private ArrayList<String> baseUrls = new ArrayList<String>(Arrays.asList(
            "http://app.example/app/index.php?i=3&c=entry&eid=24",
            "http://app.example/app/index.php?i=3&c=entry&do=daily&m=jy_onlinemv",
            "http://app.example/app/index.php?i=3&c=entry&eid=45&page=1",
            "http://app.example/app/index.php?i=3&c=entry&m=ewei_shopv2&do=mobile&r=member"));
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar is hidden and reset to 0, so the next load starts from empty rather
            // than from the last value.
            if (newProgress == 100) {
                mPageLoadingProgressBar.setVisibility(View.GONE);
                mPageLoadingProgressBar.setProgress(0);
            } else {
                mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                mPageLoadingProgressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every finished page shows the action bar again, undoing the hide that onResume
            // applies on base pages.
            showActionBar();
            showBackArrow(true);
            if (sonicSession != null) {
                sonicSession.getSessionClient().pageFinish(url);
            }

        }

        // Not a WebViewClient override; only onPageStarted calls it. The id comes from mHomeUrl,
        // not from the URL being loaded, and is "" when mHomeUrl has no id= parameter.
        public void goToRecharge() {
            Intent intent = new Intent(RadioCourseDetailActivity.this, RechargeActivity.class);
            intent.putExtra("videoId", getCourseId(mHomeUrl));
            startActivity(intent);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Any URL containing donateStr anywhere, even inside another parameter, is stopped
            // before super runs, and the recharge screen opens instead.
            if (url.contains(donateStr)) {
                view.stopLoading();
                goToRecharge();
                return;
            }
            super.onPageStarted(view, url, favicon);
        }


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Newer API path; it delegates to the String overload so both paths share one lookup.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Lets the Sonic session supply the resource. Returning null makes the WebView fetch
            // the resource itself, which is what happens once the session is gone.
            if (null != sonicSession) {
                return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
            }

            return null;
        }
    };
    /**
     * Null until a detail response arrives with status 1.
     */
    private CourseDetail currentCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_course_detail);
        mPageLoadingProgressBar = findViewById(R.id.course_progress_bar);
        // Must run before the session is created and before go(), since both read mHomeUrl.
        getBundleInfo();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The engine is process-wide, so it is created only by the first activity instance, and
        // later instances reuse it.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new DefaultSonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
        }
        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        // The session may be null. In that case no client is bound and the page loads in default
        // mode below.
        sonicSession = SonicEngine.getInstance().createSession(mHomeUrl, sessionConfigBuilder.build());
        if (null != sonicSession) {
            sonicSession.bindClient(sonicSessionClient = new SonicSessionClientImpl());
        }
        // Places the web view in course_web_view, filling it, and attaches the clients, the
        // indicator from getIndicatorColor and getIndicatorHeight, and an error layout for
        // main-frame failures. go starts loading mHomeUrl.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.course_web_view), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getIndicatorColor(), getIndicatorHeight())
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .setPermissionInterceptor(mPermissionInterceptor)
                .setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, View.NO_ID)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(mHomeUrl);
        // Needs the WebView created above. It also registers the sonic script interface before
        // clientReady runs.
        initWebSettings();
        // With a session, the client gets the AgentWeb and clientReady lets Sonic deliver the
        // page. Without one, the URL is loaded directly.
        if (null != sonicSessionClient) {
            sonicSessionClient.bindWebView(mAgentWeb);
            sonicSessionClient.clientReady();
        } else { // default mode
            mAgentWeb.getUrlLoader().loadUrl(mHomeUrl);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, pages loaded over https may also load http subresources.
            getAgentWebview().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Runs asynchronously. The result only reaches currentCourse.
        getCourseDetailInfo(mHomeUrl);
        showActionBar();
    }

    private void getBundleInfo() {
        Bundle bundle = this.getIntent().getExtras();
        // A missing extra, or a scheme other than http or https, keeps the default URL. A URL
        // without a scheme gives a null scheme, which fails both checks.
        if (bundle != null && bundle.getString("url") != null) {
            String url = bundle.getString("url");
            String scheme = Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                mHomeUrl = url;
            }
        }

    }

    private void initWebSettings() {

        WebSettings webSettings = getAgentWebview().getSettings();

        webSettings.setJavaScriptEnabled(true);

        // Replaces the whole user-agent string instead of appending to it.
        webSettings.setUserAgentString("smjs-app");

        Intent intent = getIntent();
        getAgentWebview().removeJavascriptInterface("searchBoxJavaBridge_");

        // Stamps the activity's intent with the current time. That intent is then passed to
        // SonicJavaScriptInterface, which page script reaches under the name sonic.
        intent.putExtra("loadUrlTime", System.currentTimeMillis());
        getAgentWebview().addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, intent), "sonic");
        // init webview settings
        webSettings.setAllowFileAccess(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    @ColorInt
    protected int getIndicatorColor() {
        return Color.parseColor("#6BDBFC");
    }

    public String getCurrentUrl() {
        return getAgentWebview().getUrl();
    }

    public WebView getAgentWebview() {
        return this.mAgentWeb.getWebCreator().getWebView();
    }

    /**
     * Substring that onPageStarted looks for in each URL it sees.
     */
    private String donateStr = "do=dashang";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a base URL with history, returning false skips both AgentWeb's back handling and the
        // default handling. Otherwise AgentWeb may consume the key, for example by going back in
        // history, and only an unconsumed key reaches super.
        if (getAgentWebview().canGoBack() && baseUrls.contains(getCurrentUrl())) {
            return false;
        }
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Splits the URL on "&" and returns the value of the first segment that starts with "id=". For
     * "...index.php?i=3&c=entry&id=57&page=1" it returns "57". "eid=24" does not match, and
     * neither does an id placed first after "?", because that segment starts with the path.
     * Returns "" when nothing matches.
     */
    public String getCourseId(String url) {
        String[] sep = url.split("&");
        for (int i = 0; i < sep.length; i++) {
            if (sep[i].startsWith("id=")) {
                String[] ids = sep[i].split("=");
                return ids[1];
            }
        }
        return "";
    }

    private void getCourseDetailInfo(String url) {
        CommonParamInterceptor interceptor = new CommonParamInterceptor();
        // A new client is built on each call, with CommonParamInterceptor applied to its requests.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        FastJsonConverterFactory fastJsonConverterFactory = FastJsonConverterFactory.create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://app.example")
                .addConverterFactory(fastJsonConverterFactory)
                .client(client)
                .build();
        CourseDetailRequest_Interface request = retrofit.create(CourseDetailRequest_Interface.class);
        // Uses the id parsed from the given URL, which is "" when the URL has none.
        Call<CourseDetailJSONModel> call = request.getCall(getCourseId(url));
        call.enqueue(new retrofit2.Callback<CourseDetailJSONModel>() {
            @Override
            public void onResponse(Call<CourseDetailJSONModel> call, Response<CourseDetailJSONModel> response) {
                CourseDetailJSONModel courseModel = response.body();
                // Only a non-null body with status 1 is kept. Other statuses, error responses with
                // no body, and failures leave currentCourse as it was.
                if (courseModel != null && courseModel.getStatus() == 1) {
                    currentCourse = courseModel.getData();
                }

            }

            @Override
            public void onFailure(Call<CourseDetailJSONModel> call, Throwable t) {
            }
        });
    }

    @Override
    public void actionBarBackClicked(View v) {
        // Closes the activity outright rather than stepping back through web history.
        finish();
    }


    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        // Each pause fetches the manager and makes a new, empty listener, overwriting the previous
        // fields.
        audioManager = (AudioManager) MyApplication.getContext().getSystemService(Context.AUDIO_SERVICE);

        listener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
            }
        };
        // Requesting transient focus on the music stream makes the current focus holder receive a
        // transient loss while this activity is paused.
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        // Releases the focus taken in onPause. Clearing audioManager stops onDestroy from
        // releasing it a second time.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        // onPageFinished shows the bar again after the next page load.
        if (baseUrls.contains(getAgentWebview().getUrl())) {
            hideActionBar();
        }
        super.onResume();
    }

    protected int getIndicatorHeight() {
        return 3;
    }


    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        // Only reached with a manager set when a pause was not followed by a resume.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
        if (null != sonicSession) {
            // Nulled after destroy, so the view client stops routing requests through it.
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();

    }


    @Override
    protected void onRestart() {
        showShare(false);
        super.onRestart();
    }
}
