/*
 * Applies a bitmap to the edit layout's overlay on a background dispatcher. After that, back in
 * the caller's context, it refreshes the enhance view model from the layout state.
 */
package com.linecorp.sodacam.android.edit

import android.graphics.Bitmap
import kotlinx.coroutines.withContext
import unnamed.DispatcherProvider as CoroutineDispatchers

/**
 * With an imageRenderLayout the bitmap alone is applied; otherwise the enhance view model and
 * layout state go with it. layoutState must be non-null, or the !! throws.
 */
internal suspend fun changeEnhanceMode(layout: PhotoEditLayout, bitmap: Bitmap?) {
    withContext(CoroutineDispatchers.background()) {
        if (layout.imageRenderLayout != null) {
            layout.overlayController.applyBitmap(bitmap)
        } else {
            val enhanceViewModel = layout.obtainEnhanceViewModel()
            val layoutState = layout.layoutState!!
            layout.overlayController.applyBitmap(enhanceViewModel, layoutState, bitmap)
        }
    }

    layout.obtainEnhanceViewModel().updateState(layout.layoutState!!)
}
