package com.linecorp.sodacam.android.ep.photo

import unnamed.FadeEffect

class ScreenFadeHandler(private val fragment: EditPhotoFragment) {
    suspend operator fun invoke(value: Boolean, flag: Boolean) {
        // Top and bottom bars fade together, and flag is passed inverted.
        FadeEffect(!flag, if (value) 0 else 4).fadeViews(fragment.getBinding().topBar, fragment.getBinding().bottomBar)
    }
}
