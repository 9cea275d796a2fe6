package com.lanrodor.game.lib;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

/**
 * Location updates from the enabled providers. Each new fix is kept and marks an update as
 * pending until the game clears it after reading.
 */
public class LocationHelper {

    private static final String TAG = "LocationHelper";

    /** Mean radius of the earth in metres. */
    private static final double EARTH_RADIUS = 6371000.0;

    /** Updates at most once a second, whatever the distance moved. */
    private static final long MIN_TIME_MS = 1000;

    private static LocationManager mLocationManager = null;

    private static volatile double mLatitude = 0;
    private static volatile double mLongitude = 0;
    private static volatile boolean mPendingUpdate = false;

    private static final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.v(TAG, "onLocationChanged " + location.getLatitude() + "," + location.getLongitude());
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            mPendingUpdate = true;
        }
    };

    public static void init(Activity activity) {
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Great-circle distance in metres between two points given in degrees (haversine formula).
     */
    public static double calcGPSDistance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /**
     * Listens on every enabled provider; the fixes arrive on the main thread. Without the
     * location permission nothing is started.
     */
    public static void startUpdatingLocation() {
        if (mLocationManager == null) {
            Log.e(TAG, "startUpdatingLocation before init");
            return;
        }
        for (String provider : mLocationManager.getProviders(true)) {
            try {
                mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, mListener, Looper.getMainLooper());
                Log.v(TAG, "requestLocationUpdates " + provider);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "requestLocationUpdates " + provider + " failed: " + e);
            }
        }
    }

    public static void stopUpdatingLocation() {
        if (mLocationManager == null) {
            return;
        }
        mLocationManager.removeUpdates(mListener);
    }

    public static double getLatitude() {
        return mLatitude;
    }

    public static double getLongitude() {
        return mLongitude;
    }

    public static boolean isPendingUpdate() {
        return mPendingUpdate;
    }

    public static void setPendingUpdate(boolean needUpdate) {
        mPendingUpdate = needUpdate;
    }
}
