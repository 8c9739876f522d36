// Stands in for the vendor anti-fraud SDK's location info provider: the location permission,
// whether location is on and the last known fix, read through the SDK's Gps reader (also a stand-in).
package com.bytedance.common.antifraud.functionlality;

import android.content.Context;
import android.location.Location;

public final class LocationInfoProvider {
    private static LocationInfoProvider sInstance;
    private final Gps gps;

    private LocationInfoProvider(Context context) {
        gps = Gps.getInstance(context);
    }

    public static synchronized LocationInfoProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationInfoProvider(context);
        }
        return sInstance;
    }

    public boolean hasLocationPermission() {
        return gps.hasLocationPermission();
    }

    public boolean isLocationServiceEnabled() {
        return gps.isLocationEnabled();
    }

    /** The last known fix; null without permission or fix. */
    public Location getLocation() {
        return gps.getLastLocation();
    }
}
