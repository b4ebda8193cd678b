package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup

import unnamed.ServiceType

/**
 * Feature switches of the makeup list by service region.
 */
object FeatureUtils {
    /** True for the global service (every region but China), where the VIP label is tappable. */
    fun isGeo(): Boolean = ServiceType.flavor.isGlobal()
}
