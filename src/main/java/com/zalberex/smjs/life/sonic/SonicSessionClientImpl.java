/*
 * Sonic session client that forwards its page loads to an AgentWeb.
 */
package com.zalberex.smjs.life.sonic;

import com.just.agentweb.AgentWeb;
import com.tencent.sonic.sdk.SonicSessionClient;

public class SonicSessionClientImpl extends SonicSessionClient {

    private AgentWeb agentWeb;

    public void bindWebView(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    @Override
    public void loadUrl(String url) {
        // bindWebView must be called first; until then agentWeb is null here.
        agentWeb.getUrlLoader().loadUrl(url);
    }
}
