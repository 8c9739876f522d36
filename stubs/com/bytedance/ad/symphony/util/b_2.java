// Stands in for the vendor ad SDK's ad checks (no registry serves the SDK): a whether a real
// (not the empty) native ad is bound, b whether it is loaded, c whether it has content to show.
package com.bytedance.ad.symphony.util;

import com.bytedance.ad.symphony.a.b.d;

public final class b_2 {
    private b_2() {
    }

    public static boolean a(d ad) {
        return ad != null && !(ad instanceof com.bytedance.ad.symphony.a.b.b_2) && ad.a();
    }

    public static boolean b(d ad) {
        return ad != null && ad.a();
    }

    public static boolean c(d ad) {
        return ad != null && !(android.text.TextUtils.isEmpty(ad.d_()) && android.text.TextUtils.isEmpty(ad.g()));
    }
}
