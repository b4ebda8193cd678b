/*
 * Tracks the device location through a Play services client and the platform LocationManager.
 * startUpdates connects the client and asks for one fine, low-power fix, which the listener stores
 * in lastLocation; stopUpdates disconnects and removes the listener. getLocation prefers the fused
 * last location and falls back to that cached value. The connection callbacks are empty, so
 * connection state is read only through isConnected.
 */
package unnamed

import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices

class LocationTracker(context: Context) : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private val client : GoogleApiClient
    private val locationManager: LocationManager
    private val locationListener : LocationListener
    /**
     * Written by the listener and by the exception fallback in startUpdates; may stay null.
     */
    private var lastLocation : Location? = null

    init {
        this.client = GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()

        this.locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        this.locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                lastLocation = location
            }

            override fun onProviderDisabled(provider: String) {}

            override fun onProviderEnabled(provider: String) {}

            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
        }
    }

    fun startUpdates() {
        try {
            // Without permission nothing is connected or requested, and no fallback runs because
            // no exception is thrown.
            if(PermissionChecker.isGranted()) {
                client.connect()
                val criteria = Criteria()
                criteria.accuracy = Criteria.ACCURACY_FINE
                criteria.powerRequirement = Criteria.POWER_LOW
                locationManager.requestSingleUpdate(criteria, locationListener, Looper.myLooper())
            }
        }
        catch(ex: Exception) {
            ex.printStackTrace()
            // If connecting or requesting throws, last known fixes are used instead: GPS first,
            // then the network fix replaces it when it has one.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // The elvis keeps the GPS fix when the network provider returns null.
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) ?: lastLocation
            }
        }
    }

    fun stopUpdates() {
        // Gated by the same permission check as startUpdates.
        if(PermissionChecker.isGranted()) {
            client.disconnect()
            locationManager.removeUpdates(locationListener)
        }
    }

    fun getLocation() : Location? {
        // The fused result is used only while connected and granted; a null there falls through to
        // the cached fix.
        if (client.isConnected && PermissionChecker.isGranted()) {
            LocationServices.FusedLocationApi.getLastLocation(client)?.let {
                return it
            }
        }

        lastLocation?.let {
            return lastLocation
        }

        return null
    }

    override fun onConnectionSuspended(cause : Int) {
    }

    override fun onConnected(connectionHint : Bundle?) {
    }

    override fun onConnectionFailed(result : ConnectionResult) {
    }
}
