// Stands in for the vendor video engine's video model (not served by any registry): a holds the
// video reference (b id, m duration, e ssl, i main url, j backup url, k urls, g streams).
package com.ss.ttvideoengine.c;

import java.util.ArrayList;
import java.util.List;

public class g {
    public final Ref a = new Ref();

    public static class Ref {
        public String b;
        public int m;
        public boolean e;
        public String i;
        public String j;
        public String p;
        public String[] k;
        public List<f> g = new ArrayList<>();
    }
}
