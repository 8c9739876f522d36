// Stands in for the vendor ad SDK's start listener (no registry serves the SDK).
package com.bytedance.ad.symphony.listener;

public interface InitListener {
    void onInitialized();

    void onSettingsUpdated();
}
