package unnamed

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.linecorp.sodacam.android.SodaApplication

/**
 * The location to use when the fused provider has none: the platform providers' last known fix
 * (the network one wins if both are enabled), or null when neither has one.
 */
object FallbackLocationProvider {

    fun fallbackLocation(): Location? {
        val locationManager =
            SodaApplication.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var location: Location? = null
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) ?: location
        }
        return location
    }
}
