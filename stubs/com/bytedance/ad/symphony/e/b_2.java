// Stands in for the vendor ad SDK's ad provider description (no registry serves the SDK).
package com.bytedance.ad.symphony.e;

public class b_2 {
    private final int providerId;

    public b_2(int providerId) {
        this.providerId = providerId;
    }

    /** The provider's id. */
    public int getId() {
        return providerId;
    }
}
