// Stands in for the vendor ad SDK's base of every ad it hands out (no registry serves the SDK).
package com.bytedance.ad.symphony.ad;

public interface ProxyAd {
}
