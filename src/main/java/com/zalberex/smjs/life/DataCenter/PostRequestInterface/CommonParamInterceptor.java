/*
 * OkHttp interceptor that rebuilds each request's URL with two query parameters added and sends
 * that copy down the chain, leaving the method, headers and body as they were.
 */
package com.zalberex.smjs.life.DataCenter.PostRequestInterface;

import com.zalberex.smjs.life.Common.MyApplication;
import com.zalberex.smjs.life.Utility.Utility;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// 每个请求都带上设备id和用户token
public class CommonParamInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // addQueryParameter appends rather than replaces, so a URL that already has uuid or token
        // ends up carrying both values.
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter("uuid", Utility.getUUID())
                .addQueryParameter("token", ((MyApplication) MyApplication.getContext()).getCurrentToken())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
