/* Stand-in for VasSonic's SonicSessionClient: once ready it loads the session's page; no resource is cached. */
package com.tencent.sonic.sdk;

public abstract class SonicSessionClient {

    SonicSession session;

    public abstract void loadUrl(String url);

    public void clientReady() {
        loadUrl(session.url);
    }

    public void pageFinish(String url) {
    }

    public Object requestResource(String url) {
        return null;
    }
}
