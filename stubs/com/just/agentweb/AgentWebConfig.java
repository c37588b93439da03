/* Stand-in for AgentWeb's AgentWebConfig: only clearDiskCache, which the app calls. */
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class AgentWebConfig {

    public static void clearDiskCache(Context context) {
        new WebView(context).clearCache(true);
    }
}
