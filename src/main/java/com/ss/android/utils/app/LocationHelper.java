/*
 * Picks the newest last-known fix among the enabled location providers and encodes it as a JSON
 * string, with longitude and latitude written as text. Each getInstance call builds a new helper
 * on the application context.
 */
package com.ss.android.utils.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;

/** The device's last known location as the API's location parameter; "" without permission or fix. */
public final class LocationHelper {
    private final Context context;

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationHelper getInstance(Context context) {
        return new LocationHelper(context);
    }

    public String getLocationInfo() {
        // Only coarse location permission is checked, and without it no provider is read.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            // Keeps the fix with the latest timestamp, whichever provider reported it.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return "";
        }
        try {
            // For example, this gives {"location":{"longitude":"12.5","latitude":"41.9"}}.
            return new JSONObject().put("location", new JSONObject()
                    .put("longitude", String.valueOf(best.getLongitude()))
                    .put("latitude", String.valueOf(best.getLatitude()))).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
