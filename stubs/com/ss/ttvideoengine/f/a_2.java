// Stands in for the vendor video engine's error value (not served by any registry):
// a is the error code, b the player's extra code.
package com.ss.ttvideoengine.f;

public class a_2 {
    public int a;
    public int b;
    public final String domain;
    public final String description;

    public a_2(String domain, int code, String description) {
        this.domain = domain;
        this.a = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return domain + ":" + a + "/" + b + " " + description;
    }
}
