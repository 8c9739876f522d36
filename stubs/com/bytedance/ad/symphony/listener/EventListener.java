// Stands in for the vendor ad SDK's event hook (no registry serves the SDK): every event the SDK
// logs, by name with its params.
package com.bytedance.ad.symphony.listener;

import java.util.Map;

public interface EventListener {
    void onEvent(String eventName, Map<String, Object> params);
}
