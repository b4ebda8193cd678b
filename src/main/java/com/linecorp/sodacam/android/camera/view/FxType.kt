package com.linecorp.sodacam.android.camera.view

/**
 * The kind of an Fx effect: a single effect, or a combine (split-screen) effect that the
 * split-screen guide is about.
 */
enum class FxType {
    Single,
    Combine
}
