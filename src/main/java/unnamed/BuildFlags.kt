package unnamed

import com.linecorp.sodacam.android.infra.flavor.Flavors

/**
 * Launch behaviour that differs per flavor. The CHINA flavor shows the permission guide and asks
 * for the camera permission only after the terms are agreed; the new-user dialog there comes
 * before billing starts.
 */
object BuildFlags {
    @JvmStatic
    val requiresPermissionGuide: Boolean
        get() = ServiceType.flavor == Flavors.CHINA

    @JvmStatic
    val deferBillingForNewUser: Boolean
        get() = ServiceType.flavor == Flavors.CHINA

    /**
     * In the GLOBAL flavor the smart-beauty start popup follows its switch
     * (AppConfig.instance().isEnabled) (guess: the switch is the global service's).
     */
    @JvmStatic
    val featureEnabled: Boolean
        get() = ServiceType.flavor == Flavors.GLOBAL
}
