/*
 * Checks app-wide wiring under Robolectric. MyApplication is expected to keep the application as
 * its context. Utility's preferences are expected to return what was saved and a stable device id.
 * CommonParamInterceptor is expected to add that id and the current token to an outgoing request.
 */
package com.zalberex.smjs.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zalberex.smjs.life.Common.MyApplication;
import com.zalberex.smjs.life.DataCenter.PostRequestInterface.CommonParamInterceptor;
import com.zalberex.smjs.life.Utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartKeepsItsContext() {
        // assertSame: the very same instance is expected, not merely an equal one.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getContext());
    }

    @Test
    public void preferencesKeepDeviceIdTokenAndValues() {
        String id = Utility.getUUID();
        // Two calls give the same id, so the id is expected to be made once and then kept.
        assertEquals(id, Utility.getUUID());
        Utility.saveUserToken("token");
        assertEquals("token", Utility.getUserToken());
        // Saving the user token is expected to set MyApplication's current token as well.
        assertEquals("token", ((MyApplication) MyApplication.getContext()).getCurrentToken());
        Utility.save("key", "value");
        assertEquals("value", Utility.getPreferences("key"));
    }

    @Test
    public void everyRequestCarriesDeviceIdAndToken() throws Exception {
        ((MyApplication) MyApplication.getContext()).setCurrentToken("token");
        // One-element array so the lambda below can hand back the request it saw.
        Request[] sent = {null};
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CommonParamInterceptor())
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(sent[0]).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(null, "")).build();
                })
                .build();
        client.newCall(new Request.Builder().url("http://portal.example/api").build()).execute();
        // The uuid sent must equal the device id kept in preferences.
        assertEquals(Utility.getUUID(), sent[0].url().queryParameter("uuid"));
        assertEquals("token", sent[0].url().queryParameter("token"));
    }
}
