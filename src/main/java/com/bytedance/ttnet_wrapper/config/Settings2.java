/*
 * Lifecycle contract: init with an app Context, plus enabled and debug flags with getters.
 */
package com.bytedance.ttnet_wrapper.config;

import android.content.Context;

public interface Settings2 {
    void init(Context appContext);
    boolean isEnabled();
    void setDebug(boolean isDebug);
    boolean isDebug();
    void setEnabled(boolean enabled);

}
