package com.bytedance.ttnet_wrapper.apiclient.frame;

import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.b.a_2;
import com.bytedance.retrofit2.b.ab;
import com.bytedance.retrofit2.b.d;
import com.bytedance.retrofit2.b.f;
import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.i;
import com.bytedance.retrofit2.b.l;
import com.bytedance.retrofit2.b.n;
import com.bytedance.retrofit2.b.p;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.b.v;
import com.bytedance.retrofit2.b.z;
import com.bytedance.retrofit2.d.g;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Each method takes its full url as an argument. The generic type of the returned b_2 names the
 * body type, and doHead uses Void.
 */
public interface IHttpInterfaceForTTNet {

    @h
    com.bytedance.retrofit2.b_2<String> doGet(@a_2 boolean retry, @n int timeoutMs,
                          @ab String url, @z(a = true) Map<String, String> requestHeader,
                          @l List<b_2> extraQueries,
                          @d Object bodyParams);

    /**
     * Overload of doGet without the retry, timeout and body parameters; its boolean is named
     * parseBody.
     */
    @h
    com.bytedance.retrofit2.b_2<String> doGet(@ab String url, @z(a = true) Map<String, String> requestHeader,
                          @l List<b_2> extraQueries,
                          @a_2 boolean parseBody);
    /**
     * Same parameters as the short doGet but yields byte[].
     */
    @h
    com.bytedance.retrofit2.b_2<byte[]> doGetByte(
            @ab String url, @z(a = true) Map<String, String> requestHeader,
            @l List<b_2> extraQueries, @a_2 boolean parseBody)
            throws IOException;

    @s
    com.bytedance.retrofit2.b_2<String> doPost(
            @ab String url, @z(a = true) Map<String, String> requestHeader, @com.bytedance.retrofit2.b.b_2 g in,
            @l List<b_2> extraQueries, @a_2 boolean parseBody);

    /**
     * Overload of doPost taking a JsonObject body instead of g.
     */
    @s
    com.bytedance.retrofit2.b_2<String> doPost(
            @ab String url, @z(a = true) Map<String, String> requestHeader,
            @com.bytedance.retrofit2.b.b_2 JsonObject jsonBody, @l List<b_2> extraQueries, @a_2 boolean parseBody);
    /**
     * Takes timeout first and the header map after the body, in a different order from doPost.
     */
    @s
    com.bytedance.retrofit2.b_2<com.bytedance.retrofit2.d.f> postPbDataNoStream(
            @n int timeout, @ab String url, @com.bytedance.retrofit2.b.b_2 g in,
            @z(a = true) Map<String, String> requestHeader,
            @l List<b_2> extraQueries, @a_2 boolean parseBody);

    @com.bytedance.retrofit2.b.g
    @s
    com.bytedance.retrofit2.b_2<String> doPostForm(@ab String url, @z Map<String, String> requestHeader,
                               @f Map<String,String> params);

    @p
    @s
    com.bytedance.retrofit2.b_2<String> doPostImage(@ab String url, @z Map<String, String> requestHeader,
                                @v Map<String,g> params);

    @i
    com.bytedance.retrofit2.b_2<Void> doHead(
            @ab String url, @a_2 boolean parseBody);


    /**
     * Same parameter list as the first doGet, yielding f instead of String.
     */
    @h
    com.bytedance.retrofit2.b_2<com.bytedance.retrofit2.d.f> getRawPb(@a_2 boolean retry, @n int timeoutMs,
                       @ab String url, @z(a = true) Map<String, String> requestHeader,
                       @l List<b_2> extraQueries, @d Object bodyParams);

}
