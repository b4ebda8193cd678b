package unnamed

import com.linecorp.sodacam.android.SodaApplication

/**
 * Application-wide components the camera screen reaches without a container: the AppInitializer
 * that sets up attribution and the splash timer, built once over the running SodaApplication on
 * first use.
 */
object AppComponents {
    val initializer: AppInitializer by lazy {
        AppInitializer(SodaApplication.getContext() as SodaApplication)
    }
}
