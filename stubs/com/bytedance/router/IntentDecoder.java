// Stands in for the router SDK's intent decoder: copies a deep link's query parameters into the extras once.
package com.bytedance.router;

import android.content.Intent;
import android.net.Uri;

public final class IntentDecoder {
    private static final String DECODED = "router_intent_decoded";

    private IntentDecoder() {
    }

    public static boolean isDecoded(Intent intent) {
        return intent.getBooleanExtra(DECODED, false);
    }

    public static Intent decode(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                if (!intent.hasExtra(name)) {
                    intent.putExtra(name, uri.getQueryParameter(name));
                }
            }
        }
        return intent.putExtra(DECODED, true);
    }
}
