package com.linecorp.sodacam.android.camera.view.centerlayout

enum class PreviewTooltipState {
    Shown,
    Hidden
}
