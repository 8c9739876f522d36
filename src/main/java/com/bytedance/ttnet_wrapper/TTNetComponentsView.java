package com.bytedance.ttnet_wrapper;

/**
 * TTNet components as exposed by {@link TTNetManager}.
 */
public interface TTNetComponentsView extends TTNetComponents {
}
