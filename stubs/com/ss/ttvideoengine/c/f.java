// Stands in for the vendor video engine's stream description (not served by any registry):
// a urls, b-e first four urls, g/h size, o codec, p definition, q-s/v preload, f hash, w proxy.
package com.ss.ttvideoengine.c;

public class f {
    public boolean x;
    public int g;
    public int h;
    public String o;
    public String p;
    public String[] a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int q;
    public int r;
    public int s;
    public int v;
    public String f;
    public int w;
}
