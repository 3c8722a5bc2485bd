/*
 * Reads a one-off device position when constructed: it checks which of the GPS and network
 * providers are enabled, registers for updates on them and takes the last known fix, preferring
 * the network one. The update callbacks are empty, so lastLocation keeps the value read in the
 * constructor, and the getters only re-read that fix, returning 0.0 when there is none. Although
 * it extends Service, it is built directly from a caller's Context, and onBind returns null.
 */
package app.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public final class LocationTracker extends Service implements LocationListener {
    protected LocationManager locationManager;
    boolean gpsEnabled = false;
    /**
     * True when either provider was enabled at construction, even if no fix was found, so it does
     * not mean a position is known.
     */
    boolean hasProvider = false;
    Location lastLocation;
    double latitude;
    double longitude;

    public LocationTracker(Context context) {
        try {
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gpsEnabled || isNetworkEnabled) {
                hasProvider = true;
                if (isNetworkEnabled) {
                    // Asks for updates at most every 60000 ms and after at least 10 m of movement,
                    // with this object as listener; the position itself comes from
                    // getLastKnownLocation, which may return null.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
                if (gpsEnabled) {
                    // GPS is registered only when the network gave no last known fix, so a network
                    // fix wins over a GPS one.
                    if (lastLocation == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, 60000, 10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException from a missing location permission, is
            // printed, and the fields keep whatever was set so far.
            e.printStackTrace();
        }
    }

    public final boolean isProviderAvailable() {
        return hasProvider;
    }

    public final double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }

        return latitude;
    }

    public final double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }

        return longitude;
    }

    @Override
    public final void onLocationChanged(Location location) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
