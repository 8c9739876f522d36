package com.ss.android.framework;

/**
 * The settings screen's host picker: a scan started for a host address, which hands the picked
 * url to its listener and is dismissed once the url is applied (or on back).
 */
public class BackHandler {
    /** Hears the url the scan picked. */
    public interface BackListener {
        void onUrlPicked(String url);
    }

    private BackListener listener;
    private boolean scanning;

    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    /** Starts a scan; its url goes to the listener through onResult. */
    public void startScan() {
        scanning = true;
    }

    /** Delivers a scanned url to the listener, while a scan runs. */
    public void onResult(String url) {
        if (scanning && listener != null) {
            listener.onUrlPicked(url);
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    /** Ends the scan; a later result is dropped. */
    public void dismiss() {
        scanning = false;
    }
}
