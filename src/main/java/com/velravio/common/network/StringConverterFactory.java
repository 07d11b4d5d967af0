/*
 * Lets Retrofit send String parameters as text/plain request bodies and read response bodies back
 * as Strings. For any other type, both methods return null, so Retrofit asks the next registered
 * converter factory.
 */
package com.velravio.common.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {
    /**
     * Parsed once and shared by every request body this factory builds.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain");

    private StringConverterFactory() {
    }

    /**
     * The only way to get an instance, because the constructor is private.
     */
    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
     public Converter<?, RequestBody> requestBodyConverter(
            Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit
    ) {

        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String source) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, source);
                }
            };
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {

                @Override
                public String convert(ResponseBody value) throws IOException {
                    // Reads the whole body into memory and decodes it as text;
                    // ResponseBody.string() also closes the body.
                    return value.string();
                }
            };
        }
        return null;
    }
}
