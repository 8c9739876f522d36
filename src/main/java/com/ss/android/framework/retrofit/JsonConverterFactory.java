/*
 * Retrofit converter factory that sends request bodies as UTF-8 JSON text and returns String
 * response bodies as raw text. Response types other than String go to the base Converter.Factory,
 * which returns null so that Retrofit tries its next factory.
 */
package com.ss.android.framework.retrofit;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {
    static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // For a plain class, the TypeToken gives String.class itself, so this identity check
        // matches only a declared String return type.
        if (type == new TypeToken<String>() {
        }.getType()) {
            return new ResponseStringConverter();
        }
        return super.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returned for every parameter type without looking at it, while the converter accepts
        // only String values.
        return new RequestBodyConverter();
    }

    private class RequestBodyConverter implements Converter<String, RequestBody> {

        @Override
        public RequestBody convert(String value) throws IOException {
            return toRequestBody(value);
        }

        public RequestBody toRequestBody(String data) {
            return RequestBody.create(JSON_MEDIA_TYPE, data);
        }
    }

    private class ResponseStringConverter implements Converter<ResponseBody, String> {

        @Override
        public String convert(ResponseBody value) throws IOException {
            return toStringBody(value);
        }

        public String toStringBody(ResponseBody body) throws IOException {
            // ResponseBody.string reads the whole body into memory and closes it, so the body can
            // be read only once.
            return body.string();
        }
    }
}
