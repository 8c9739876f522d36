// Stands in for the vendor ad SDK's interstitial ad listener (no registry serves the SDK): a is
// told when the ad is shown; it does nothing unless overridden.
package com.bytedance.ad.symphony.d.a;

public class a_2 {
    /** The ad was shown. */
    public void a() {
    }
}
