// Stands in for the vendor's video proxy listener (no registry serves it): the proxy reports
// request errors, cache hits and its log through it.
package com.toutiao.proxyserver;

import java.io.IOException;

import org.json.JSONObject;

public interface f {
    void a(boolean z, IOException e, int i, long j, long j2, String s, String s2, String s3, String s4);

    void a(String s, String s2);

    void a(boolean z, String s, int i, long j);

    void a(Boolean b, String s, Throwable t);

    void a(boolean z, String s, int i, int i2);

    void b(boolean z, String s, int i, int i2);

    void a(JSONObject json);

    void a(boolean z, String s, boolean z2, int i, int i2, int i3, int i4, String s2);
}
