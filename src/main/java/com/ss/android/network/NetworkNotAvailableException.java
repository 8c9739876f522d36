package com.ss.android.network;

/**
 * A request was not sent because the device has no network connection.
 */
public class NetworkNotAvailableException extends Exception {
    public NetworkNotAvailableException() {
        super("network not available");
    }
}
