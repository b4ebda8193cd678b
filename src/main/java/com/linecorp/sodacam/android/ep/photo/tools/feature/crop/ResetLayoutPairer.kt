/*
 * Combines the confirmed flag with whether the page is a crop page, giving the pair that
 * ResetLayoutCollector reads.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropPage

/** EPCropFragment.setUpCollectState() 에서 사용함 */
internal class ResetLayoutPairer {
    suspend operator fun invoke(hasConfirmed: Boolean, page: EPCropPage) = hasConfirmed to page.isCrop
}
