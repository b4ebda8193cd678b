/*
 * Clears the given floating banner through bannerController(), passing only the model's id.
 */
package com.linecorp.sodacam.android.san.floatingbanner

import com.fendezo.common.san.feature.floatingbanner.FloatingBannerModel

suspend fun SodaFloatingBanner.clearModel(model: FloatingBannerModel) {
    bannerController().clearBanner(model.id)
}
