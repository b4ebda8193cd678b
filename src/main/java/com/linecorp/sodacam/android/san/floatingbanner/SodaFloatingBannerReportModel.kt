/*
 * Reports the given floating banner through bannerController(), identifying it only by the model's
 * id.
 */
package com.linecorp.sodacam.android.san.floatingbanner

import com.fendezo.common.san.feature.floatingbanner.FloatingBannerModel

suspend fun SodaFloatingBanner.reportModel(model: FloatingBannerModel) {
    bannerController().reportBanner(model.id)
}
