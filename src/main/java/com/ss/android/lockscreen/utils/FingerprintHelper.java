package com.ss.android.lockscreen.utils;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/** Fingerprint unlock: listens for an enrolled finger while the lock screen shows. */
public class FingerprintHelper {
    public abstract static class AuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
    }

    private static final FingerprintHelper INSTANCE = new FingerprintHelper();
    private CancellationSignal signal;

    public static FingerprintHelper getInstance() {
        return INSTANCE;
    }

    /** Starts listening (cancelling an earlier listen) when the device has a sensor and a finger enrolled. */
    public void authenticate(Context context, AuthCallback callback) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        try {
            if (!manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
                return;
            }
            if (signal != null) {
                signal.cancel();
            }
            signal = new CancellationSignal();
            manager.authenticate(null, 0, signal, callback, null);
        } catch (SecurityException e) {
            Logger.log("fingerprint not permitted");
        }
    }

    /** Stops the listen that authenticate started, if any. */
    public void cancel() {
        if (signal != null) {
            signal.cancel();
            signal = null;
        }
    }
}
