/*
 * Retrofit converter factory that turns each response body into whatever type Retrofit asks for.
 * It reads the whole body as a string and hands it to fastjson. Only response conversion is
 * overridden, so request bodies fall back to Retrofit's other factories.
 */
package com.zalberex.smjs.life.DataCenter.FastJsonConverter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class FastJsonConverterFactory extends Converter.Factory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                try {
                    // Closing in finally releases the body even when reading or parsing throws.
                    return JSON.parseObject(body.string(), type);
                } finally {
                    body.close();
                }
            }
        };
    }
}
