// Stands in for the vendor ad SDK's debug action log hook (no registry serves the SDK): each ad
// action the SDK takes, with its category, label, ad id, extra value and extra JSON.
package com.bytedance.ad.symphony.listener;

import org.json.JSONObject;

public interface ActionLogger {
    void onAction(String category, String label, long value, long extValue, JSONObject extJson);
}
