package unnamed

import com.linecorp.sodacam.android.beauty.face.DistortionDetailType

/**
 * Default power of a face beauty type, used for an item that has no stored power.
 */
object BeautyPowerDefaults {

    /**
     * Nothing in the sources gives per-type defaults (the older BeautyItem took a country factor
     * that no file defines), so every type starts unedited.
     */
    const val DEFAULT_POWER = 0.0f

    @JvmStatic
    fun defaultPower(distortionDetailType: DistortionDetailType): Float = DEFAULT_POWER
}
