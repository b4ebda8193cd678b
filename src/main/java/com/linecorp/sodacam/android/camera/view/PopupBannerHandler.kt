/*
 * Passes a banner payload and its id, taken from a pair, to the popup ad handler.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import com.linecorp.sodacam.android.camera.view.banner.CameraPopupAdHandler

class PopupBannerHandler(private val adHandler: CameraPopupAdHandler) :
    (Pair<PopupBannerJson?, Long?>) -> Unit {
    override fun invoke(item: Pair<PopupBannerJson?, Long?>) {
        item.let { (json, id) ->
            "cameraPopupDomain adHandler.handleResult(bannerId=$id, itemSize=${json?.bannerItems?.size})"
            // Both values are asserted non-null, id first. If either is null, NullPointerException
            // is thrown before handleResult runs.
            adHandler.handleResult2(id!!, json!!)
        }
    }
}
