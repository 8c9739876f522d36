// Stands in for the vendor ad SDK's native ad (no registry serves the SDK): d_ title, d body,
// e image url, f icon url, g source, h call to action; j/k image width/height; i has video;
// a(container) unregisters, a(container, main, clickViews) registers views for clicks,
// a(visible) reports visibility, a(listener) sets the event listener, b the provider,
// a(map) the extra params, a() whether the ad is loaded.
package com.bytedance.ad.symphony.a.b;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ad.symphony.ad.ProxyAd;

import java.util.List;
import java.util.Map;

public interface d extends ProxyAd {
    String d_();

    String d();

    String e();

    String f();

    String g();

    String h();

    int j();

    int k();

    boolean i();

    void a(ViewGroup container);

    void a(ViewGroup container, View mainView, List<View> clickViews);

    boolean a(boolean isVisible);

    void a(com.bytedance.ad.symphony.d.b.b_2 eventListener);

    com.bytedance.ad.symphony.e.b_2 b();

    void a(Map<String, Object> extra);

    boolean a();
}
