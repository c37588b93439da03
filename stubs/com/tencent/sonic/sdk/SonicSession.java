/* Stand-in for VasSonic's SonicSession: the page's URL and the client bound to it until it is destroyed. */
package com.tencent.sonic.sdk;

public class SonicSession {

    final String url;
    private SonicSessionClient sessionClient;

    SonicSession(String url) {
        this.url = url;
    }

    public boolean bindClient(SonicSessionClient client) {
        sessionClient = client;
        client.session = this;
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    public void destroy() {
        sessionClient = null;
    }
}
