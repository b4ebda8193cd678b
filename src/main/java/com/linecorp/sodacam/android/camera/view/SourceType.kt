package com.linecorp.sodacam.android.camera.view

/**
 * Where a selected style's effect stands: still being processed, or processed and applied.
 */
sealed class SourceType {
    object Processing : SourceType()
    object Processed : SourceType()
}
