/*
 * Suspends until bannerFlow holds a non-null model, then returns that first non-null model.
 */
package com.linecorp.sodacam.android.san.floatingbanner

import com.fendezo.common.san.feature.floatingbanner.FloatingBannerModel
import kotlinx.coroutines.flow.first

internal suspend fun SodaFloatingBanner.awaitFloatingBannerData(): FloatingBannerModel? {
    return bannerFlow.first { it != null }
}
