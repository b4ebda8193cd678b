/*
 * Keeps a ScreenHolder, and each invocation calls Ad.flavor.initAds with the holder activity's
 * application.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.ad.Ad
import unnamed.ScreenHolder

private class CameraScreenViewExInitViewModels35(private val holder: ScreenHolder) : Function1<Boolean?, Unit> {
    override fun invoke(allPermissionsGranted: Boolean?) {
        Ad.flavor.initAds(holder.activity.application)
    }
}
