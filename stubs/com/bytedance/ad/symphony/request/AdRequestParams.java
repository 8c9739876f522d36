// Stands in for the vendor ad SDK's load request (no registry serves the SDK): values logged with
// the ad and data handed to its network.
package com.bytedance.ad.symphony.request;

import java.util.Map;

public class AdRequestParams {
    public Map<String, Object> extraParams;
    public String customData;
}
