/*
 * Gives a best-effort device location by combining a Play services fused-location client with the
 * platform LocationManager. connect starts the client and one fine, low-power update, but only
 * while the GPS provider is enabled; if that throws, it caches the providers' last known locations
 * instead. getCurrentLocation prefers the connected client's last location, then the cached one,
 * and otherwise logs and returns null. Call connect before asking for a location and disconnect
 * when done; the connection callbacks only log.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class LocationProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    final static TaggedLogger LOG = LoggerFactory.logger;
    private final GoogleApiClient apiClient;
    /**
     * Set in connect's fallback path and read by getCurrentLocation as its second choice; package
     * visibility lets other classes in the package write it.
     */
    Location lastKnownLocation;
    private LocationManager locationManager;
    /**
     * Created with this provider; it is registered for the single update in connect and
     * unregistered in disconnect.
     */
    private LocationListener locationListener = new LocationProviderListener(this);

    public LocationProvider(Context context) {
        apiClient = new GoogleApiClient.Builder(context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void connect() {
        try {
            // With GPS disabled, connect does nothing at all: no client connection, no update
            // request and no cached fallback.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The connection is asynchronous, so isConnected stays false and
                // getCurrentLocation skips the fused client until it connects.
                apiClient.connect();
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                locationManager.requestSingleUpdate(criteria, locationListener, Looper.myLooper());
            }
        } catch (Exception ex) {
            // Reached for any exception, including a SecurityException when the location
            // permission is missing.
            LOG.error(ex);
            // Fall back to the providers' last known locations; the network one wins if both are enabled.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // A null network fix leaves the GPS value in place.
                if (networkLocation != null) {
                    lastKnownLocation = networkLocation;
                }
            }
        }
    }

    /**
     * Releases the client and the listener whether or not GPS is still on.
     */
    public void disconnect() {
        apiClient.disconnect();
        locationManager.removeUpdates(locationListener);
    }

    @Nullable
    public Location getCurrentLocation() {
        // The fused client is queried only while it is connected, and even then it may return
        // null.
        Location location = apiClient.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(apiClient) : null;
        if (location != null) {
            return location;
        }
        if (lastKnownLocation != null) {
            return lastKnownLocation;
        }
        LOG.error("locationController can not find location");
        return null;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The connection callbacks only log and never change lastKnownLocation.
        LOG.warn("connected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        LOG.warn("suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LOG.warn("failed");
    }
}
