/* Stand-in for AgentWeb's WebChromeClient: the indicator follows the progress, the interceptor is asked for permissions. */
package com.just.agentweb;

import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {

    AgentWeb agentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        agentWeb.indicator.setScaleX(newProgress / 100f);
        agentWeb.indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (agentWeb.permissionInterceptor.intercept(agentWeb.getWebView().getUrl(), request.getResources(), "onPermissionRequest")) {
            request.deny();
        } else {
            request.grant(request.getResources());
        }
    }
}
