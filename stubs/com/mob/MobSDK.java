/* Stand-in for MobSDK, a share and sign-in SDK that is not rebuilt here: init keeps the context. */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }
}
