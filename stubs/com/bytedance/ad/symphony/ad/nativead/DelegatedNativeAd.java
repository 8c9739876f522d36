// Stands in for the vendor ad SDK's delegated native ad (no registry serves the SDK): handed out
// for a slot the app fills from its own ad data; it has no content of its own.
package com.bytedance.ad.symphony.ad.nativead;

public class DelegatedNativeAd extends com.bytedance.ad.symphony.a.b.b_2 {
}
