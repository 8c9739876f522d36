// Stands in for the vendor ad SDK's empty native ad, bound while no ad is loaded.
package com.bytedance.ad.symphony.a.b;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * Every getter gives an empty string, zero, false or null, and every register call does nothing.
 */
public class b_2 implements d {
    public String d_() { return ""; }
    public String d() { return ""; }
    public String e() { return ""; }
    public String f() { return ""; }
    public String g() { return ""; }
    public String h() { return ""; }
    public int j() { return 0; }
    public int k() { return 0; }
    public boolean i() { return false; }
    public void a(ViewGroup container) { }
    public void a(ViewGroup container, View mainView, List<View> clickViews) { }
    public boolean a(boolean isVisible) { return false; }
    public void a(com.bytedance.ad.symphony.d.b.b_2 eventListener) { }
    public com.bytedance.ad.symphony.e.b_2 b() { return null; }
    public void a(Map<String, Object> extra) { }
    public boolean a() { return false; }
}
