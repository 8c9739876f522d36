// Stands in for the vendor video engine's HTTP request hook (not served by any registry).
package com.ss.ttvideoengine.d;

import java.util.Map;

import org.json.JSONObject;

public abstract class j {
    public abstract void a(String url, Map<String, String> params, a_2 callback);

    public abstract void a();

    public interface a_2 {
        void a(JSONObject response, com.ss.ttvideoengine.f.a_2 error);
    }
}
