/*
 * Hands out a device location to callers, preferring an in-memory cache, then the fused provider's
 * last known fix, then a fallback location. Its first successful call to getLocation registers one
 * high-accuracy update stream whose callback keeps overwriting the shared lastLocation. From then
 * on, later calls and the currentLocation getter read that cache. stopLocationUpdates unregisters
 * the stream and clears the isUpdating flag, so a later getLocation call registers it again. All
 * Android callbacks are delivered on the main looper.
 */
package com.linecorp.sodacam.android.utils

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.linecorp.sodacam.android.SodaApplication
import kotlinx.coroutines.CoroutineScope
import unnamed.CoroutineLauncher
import unnamed.FallbackLocationProvider
import unnamed.Logger2
import unnamed.DispatcherProvider as MainDispatcher
import unnamed.PermissionManager

object LocationHelper {

    private val logger = Logger2(LocationHelper.javaClass.simpleName)

    /**
     * Used only to run the removal of location updates in stopLocationUpdates.
     */
    private val scope = CoroutineScope(MainDispatcher.dispatcher())

    @Volatile
    private var isUpdating = false

    /**
     * Shared cache written by getLocation's listeners and the update callback, and read by
     * getLocation and currentLocation; it is never reset to null here.
     */
    private var lastLocation: Location? = null

    /** The cached last fix (the currentLocation getter above), or null before any fix. */
    fun getLastLocation(): Location? = lastLocation

    /**
     * The client is created on first access to fusedClient, not when the object loads, so the
     * application context is only needed once location is actually used.
     */
    private val clientLazy by lazy {
        logger.d("LocationHelper initialized by lazy")
        LocationServices.getFusedLocationProviderClient(SodaApplication.getContext())
    }

    private val fusedClient: FusedLocationProviderClient
        get() = clientLazy

    private fun hasLocationPermission(): Boolean {
        return PermissionManager.hasFineLocation(SodaApplication.getContext())
    }

    fun requestLocation() {
        getLocation { location ->
            logger.d("LocationHelper: Connected with location: $location")
        }
    }

    /**
     * Each exit path invokes callback. It gets null when permission is missing, location is
     * disabled or an exception is thrown. Otherwise it gets the cached location, the provider's
     * last fix or the fallback location.
     */
    fun getLocation(callback: (Location?) -> Unit) {
        try {
            if (!hasLocationPermission()) {
                callback(null)
                logger.error("LocationHelper: Location permission not granted")
                return
            }

            if (!isLocationEnabled()) {
                callback(null)
                logger.error("LocationHelper: Location services not enabled")
                return
            }

            val client = fusedClient
            // Updates are requested at most once until stopLocationUpdates runs: a 10000 ms target
            // interval, but fixes may arrive as often as every 5000 ms.
            if (!isUpdating) {
                val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000L)
                    .setMinUpdateIntervalMillis(5000L)
                    .build()
                client.requestLocationUpdates(request, this.callback, Looper.getMainLooper())
                isUpdating = true
                logger.d("LocationHelper: Started location updates")
            }

            // Updates are started before this check, so even a call answered from the cache leaves
            // the stream running.
            lastLocation?.let { cached ->
                callback(cached)
                return
            }

            // Asynchronous: the listeners below run later on the main thread, after getLocation
            // has returned.
            client.lastLocation
                .addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        lastLocation = location
                        logger.d("LocationHelper: Got last location: $location")
                        callback(location)
                    } else {
                        logger.error("LocationHelper: FusedLocationProviderClient returned null location")
                        // The fallback is stored in the cache too, so later calls return it until
                        // the update callback replaces it.
                        lastLocation = FallbackLocationProvider.fallbackLocation()
                        callback(lastLocation)
                    }
                }
                .addOnFailureListener { e ->
                    logger.e("LocationHelper: Failed to get last location", e)
                    lastLocation = FallbackLocationProvider.fallbackLocation()
                    callback(lastLocation)
                }

        } catch (e: SecurityException) {
            callback(null)
            logger.e("LocationHelper: SecurityException", e)
        } catch (e: Exception) {
            callback(null)
            logger.e("LocationHelper: Exception", e)
        }
    }

    fun stopLocationUpdates() {
        // The flag is cleared right away, before the asynchronous removal, so a getLocation call
        // in between re-registers the callback.
        if (!isUpdating) return
        isUpdating = false
        CoroutineLauncher.launch(scope) {
            try {
                if (isUpdating) return@launch
                fusedClient.removeLocationUpdates(callback)
                logger.d("LocationHelper: Disconnected and stopped location updates")
            } catch (e: Exception) {
                logger.e("LocationHelper: Error during disconnect", e)
            }
        }
    }

    /**
     * Never starts a request. Without permission it returns null; otherwise it returns the cached
     * fix or, if none exists yet, the fallback location without caching it.
     */
    val currentLocation: Location?
        get() {
            if (!hasLocationPermission()) {
                logger.error("LocationHelper: Location permission not granted")
                return null
            }
            return lastLocation ?: FallbackLocationProvider.fallbackLocation()
        }

    fun isLocationEnabled(): Boolean {
        val locationManager =
            SodaApplication.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either provider is enough; a device with GPS off but network location on counts as
        // enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    // Keeps the cached location current while updates are running
    private val callback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            lastLocation = result.lastLocation
        }
    }
}
