package unnamed

import com.linecorp.sodacam.android.infra.flavor.Flavors

/**
 * The flavor this build was made for. AppConfig keeps one instance; callers compare
 * BuildFlavor.current against Flavors.
 */
class BuildFlavor {
    companion object {
        /** The service flavor that ServiceType holds. */
        @JvmStatic
        val current: Flavors
            get() = ServiceType.flavor
    }
}
