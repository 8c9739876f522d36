// Stands in for the vendor ad SDK's native ad extras (no registry serves the SDK): the ad's source
// and extra data.
package com.bytedance.ad.symphony.model.nativead;

public class NativeAdExtra {
    public String source;
    public String extra;
}
