/*
 * Sonic runtime bound to the application, adding nothing to SonicRuntime itself.
 */
package com.zalberex.smjs.life.sonic;

import android.app.Application;

import com.tencent.sonic.sdk.SonicRuntime;

public class DefaultSonicRuntimeImpl extends SonicRuntime {

    public DefaultSonicRuntimeImpl(Application application) {
        super(application);
    }
}
