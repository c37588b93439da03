/*
 * Gives page scripts the loadUrlTime extra of the screen's intent.
 */
package com.zalberex.smjs.life.sonic;

import android.content.Intent;
import android.webkit.JavascriptInterface;

// 页面中的 sonic 对象
public class SonicJavaScriptInterface {

    private final Intent intent;

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
        this.intent = intent;
    }

    @JavascriptInterface
    public long getLoadUrlTime() {
        // Gives -1 when the intent has no loadUrlTime extra.
        return intent.getLongExtra("loadUrlTime", -1);
    }
}
