/*
 * Each method here forwards its call, with the same arguments, to the ad returned by getProxyAd()
 * and hands back that ad's result. Nothing is cached, so every call reaches whichever ad is bound
 * at that moment, and subclasses change behaviour by binding a different proxy.
 */
package com.ss.android.application.article.ad.model;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * The type argument and the implemented interface are the same type, so any implementation of that
 * interface can serve as the proxy.
 */
public abstract class DelegatingAd extends BaseAd<com.bytedance.ad.symphony.a.b.d> implements
    com.bytedance.ad.symphony.a.b.d {

    @Override
    public String d_() {
        return getProxyAd().d_();
    }

    @Override
    public String d() {
        return getProxyAd().d();
    }

    @Override
    public String e() {
        return getProxyAd().e();
    }

    @Override
    public String f() {
        return getProxyAd().f();
    }

    @Override
    public String g() {
        return getProxyAd().g();
    }

    @Override
    public String h() {
        return getProxyAd().h();
    }

    @Override
    public int j() {
        return getProxyAd().j();
    }

    @Override
    public int k() {
        return getProxyAd().k();
    }

    @Override
    public boolean i() {
        return getProxyAd().i();
    }

    /**
     * A null container, as NativeAd.release passes, is forwarded to the proxy unchanged.
     */
    @Override
    public void a(ViewGroup container) {
        getProxyAd().a(container);
    }

    @Override
    public void a(ViewGroup frameLayout, View mainView, List<View> clickViews) {
        getProxyAd().a(frameLayout, mainView, clickViews);
    }

    @Override
    public boolean a(boolean isVisible) {
        return getProxyAd().a(isVisible);
    }

    @Override
    public void a(com.bytedance.ad.symphony.d.b.b_2 eventListener) {
        getProxyAd().a(eventListener);
    }

    @Override
    public com.bytedance.ad.symphony.e.b_2 b() {
        return getProxyAd().b();
    }

    @Override
    public void a(Map<String, Object> map) {
        getProxyAd().a(map);
    }

    @Override
    public boolean a() {
        return getProxyAd().a();
    }
}
