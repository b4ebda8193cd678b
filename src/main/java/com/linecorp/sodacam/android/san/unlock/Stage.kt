/*
 * Names the four capture, confirm and editing stages.
 */
package com.linecorp.sodacam.android.san.unlock

enum class Stage {
    CAMERA,
    CONFIRM,
    EDIT_IMAGE,
    EDIT_VIDEO;
}
