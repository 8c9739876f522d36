/*
 * Exposes the ad model carried by an ad page's Context.
 */
package com.ss.android.application.article.ad.jsbridge;

import com.ss.android.application.article.ad.model.AdContract;

public interface AdModelProvider {
    AdContract getAdModel();
}
