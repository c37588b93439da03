/*
 * Keeps a static application context for code that has no Context of its own, and starts MobSDK
 * and the X5 web core at process start. It also holds the UUID and user token; the token is
 * written through to Utility storage on set and read back from it while none is cached.
 */
package com.zalberex.smjs.life.Common;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zalberex.smjs.life.Utility.Utility;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.QbSdk;

public class MyApplication extends Application {


    /**
     * Set in onCreate; getContext returns null before the application has been created.
     */
    private static Context mContext;
    private String UUID;
    private String currentToken;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        MobSDK.init(this);

        initX5();
    }

    public void initX5() {
        //非WiFi情况下，主动下载x5内核
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app"," onViewInitFinished is "+arg0);

            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    public static Context getContext() {
        return mContext;
    }

    public String getUUID() {
        return UUID;
    }



    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * While no token is cached, for example after a process restart, it reads the stored token;
     * setting null clears the cache so the next call reads storage again.
     */
    public String getCurrentToken(){
        if(currentToken==null) {
            return Utility.getUserToken();
        }
        return currentToken;
    }
    public void setCurrentToken(String newcurrentToken){
        Utility.saveUserToken(newcurrentToken);
        currentToken = newcurrentToken;
    }





}
