/*
 * Reports whether an implementation can serve; NoOpHttpClient always returns false.
 */
package com.bytedance.ttnet_wrapper.apiclient;

public interface AvailabilityCheck {
    boolean isAvailable();
}
