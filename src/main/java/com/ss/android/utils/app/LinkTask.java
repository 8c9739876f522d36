package com.ss.android.utils.app;

import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;

/**
 * Warms up a link that is about to be opened: resolves its host in the background, so the page
 * that opens it does not wait on the lookup. A link without a host, or a failed lookup, is ignored.
 */
public class LinkTask implements Runnable {
    private final String url;

    public LinkTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        try {
            InetAddress.getAllByName(host);
        } catch (Exception ignored) {
            // Only a warm-up: the page resolves the host itself when it loads.
        }
    }
}
