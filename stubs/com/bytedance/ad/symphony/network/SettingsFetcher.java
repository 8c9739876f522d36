// Stands in for the vendor ad SDK's settings download hook (no registry serves the SDK): the app
// fetches the SDK's settings from getUrl() with its own network stack.
package com.bytedance.ad.symphony.network;

import org.json.JSONObject;

public abstract class SettingsFetcher {
    /** The settings JSON, or null when the request failed. */
    public abstract JSONObject fetch(String url);

    public abstract String getUrl();
}
