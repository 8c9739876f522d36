package com.bytedance.ttnet_wrapper;

/**
 * Supplies the TTNet components that {@link TTNetManager} delegates to.
 */
public interface TTNetComponentsSource extends TTNetComponents {
}
