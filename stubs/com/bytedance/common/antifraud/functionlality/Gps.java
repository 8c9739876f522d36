// Stands in for the vendor anti-fraud SDK's location reader: the location permission, whether
// location is on, and the last known fix, all from the platform's LocationManager.
package com.bytedance.common.antifraud.functionlality;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bytedance.common.antifraud.util.PermissionUtils;

public final class Gps {
    private static Gps sInstance;
    private final Context context;
    private final LocationManager manager;

    private Gps(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized Gps getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Gps(context);
        }
        return sInstance;
    }

    public boolean hasLocationPermission() {
        return PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean isLocationEnabled() {
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @SuppressLint("MissingPermission")
    public Location getLastLocation() {
        if (manager == null || !hasLocationPermission()) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }
}
