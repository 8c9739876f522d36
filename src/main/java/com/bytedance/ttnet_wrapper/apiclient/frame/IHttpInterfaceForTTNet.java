/*
 * Declares the HTTP calls as annotated methods for a Retrofit-style client. The HTTP method
 * annotation picks the verb, @Url gives the target, @HeaderMap and @HeaderList supply the headers,
 * and @Body, @FieldMap or @PartMap carry the payload. Parameter names such as extraQueries, retry
 * or parseBody bind nothing; only the annotation does.
 */
package com.bytedance.ttnet_wrapper.apiclient.frame;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParams;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HEAD;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.HeaderMap;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.Timeout;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Each method takes its full url as an argument. The generic type of the returned Call names the
 * body type, and doHead uses Void.
 */
public interface IHttpInterfaceForTTNet {

    @GET
    Call<String> doGet(@AddCommonParams boolean retry, @Timeout int timeoutMs,
                          @Url String url, @HeaderMap(encoded = true) Map<String, String> requestHeader,
                          @HeaderList List<Header> extraQueries,
                          @ExtraInfo Object bodyParams);

    @GET
    Call<String> doGet(@Url String url, @HeaderMap(encoded = true) Map<String, String> requestHeader,
                          @HeaderList List<Header> extraQueries,
                          @AddCommonParams boolean parseBody);
    /**
     * Same request shape as the short doGet, but asks for the body as raw bytes.
     */
    @GET
    Call<byte[]> doGetByte(
            @Url String url, @HeaderMap(encoded = true) Map<String, String> requestHeader,
            @HeaderList List<Header> extraQueries, @AddCommonParams boolean parseBody)
            throws IOException;

    /**
     * POST with a TypedOutput body, so the caller supplies the already encoded content.
     */
    @POST
    Call<String> doPost(
            @Url String url, @HeaderMap(encoded = true) Map<String, String> requestHeader, @Body TypedOutput in,
            @HeaderList List<Header> extraQueries, @AddCommonParams boolean parseBody);

    /**
     * Overload of doPost taking a JsonObject body instead of TypedOutput.
     */
    @POST
    Call<String> doPost(
            @Url String url, @HeaderMap(encoded = true) Map<String, String> requestHeader,
            @Body JsonObject jsonBody, @HeaderList List<Header> extraQueries, @AddCommonParams boolean parseBody);
    /**
     * POST that returns the body as TypedInput rather than a decoded type; unlike doPost, the
     * timeout leads the parameter list.
     */
    @POST
    Call<TypedInput> postPbDataNoStream(
            @Timeout int timeout, @Url String url, @Body TypedOutput in,
            @HeaderMap(encoded = true) Map<String, String> requestHeader,
            @HeaderList List<Header> extraQueries, @AddCommonParams boolean parseBody);

    /**
     * Form POST in which each params entry becomes a form field; unlike the GET and POST methods
     * above, its header map lacks encoded = true.
     */
    @FormUrlEncoded
    @POST
    Call<String> doPostForm(@Url String url, @HeaderMap Map<String, String> requestHeader,
                               @FieldMap Map<String,String> params);

    /**
     * Multipart POST in which each map entry becomes one part named by its key.
     */
    @Multipart
    @POST
    Call<String> doPostImage(@Url String url, @HeaderMap Map<String, String> requestHeader,
                                @PartMap Map<String,TypedOutput> params);

    @HEAD
    Call<Void> doHead(
            @Url String url, @AddCommonParams boolean parseBody);


    /**
     * Takes the same parameters as the fullest doGet but returns the body as TypedInput.
     */
    @GET
    Call<TypedInput> getRawPb(@AddCommonParams boolean retry, @Timeout int timeoutMs,
                       @Url String url, @HeaderMap(encoded = true) Map<String, String> requestHeader,
                       @HeaderList List<Header> extraQueries, @ExtraInfo Object bodyParams);

}
