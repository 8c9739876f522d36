// Stands in for the vendor ad SDK's native ad unit model (no registry serves the SDK): what the
// SDK knows of an ad unit that the app serves itself.
package com.bytedance.ad.symphony.model.nativead;

public class NativeAdModel {
}
