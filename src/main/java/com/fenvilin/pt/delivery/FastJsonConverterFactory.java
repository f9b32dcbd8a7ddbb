/*
 * Plugs fastjson into Retrofit: request bodies go through RequestBodyConvert, and response bodies
 * are parsed by ResponseBodyConverter into the declared return type.
 */
package com.fenvilin.pt.delivery;

import retrofit2.Converter;
import retrofit2.Retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class FastJsonConverterFactory extends Converter.Factory {
    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The target type and annotations are ignored, so every request body uses the same
        // converter.
        return new RequestBodyConvert<>();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The declared type, including generic arguments, is passed on so the parser can build the
        // exact target type.
        return new ResponseBodyConverter<>(type);
    }
}
