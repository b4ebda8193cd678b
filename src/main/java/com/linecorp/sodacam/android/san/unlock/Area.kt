/*
 * Lists the screens an unlock can apply to, each with a label string, and isEdit groups the three
 * editing screens.
 */
package com.linecorp.sodacam.android.san.unlock

enum class Area(val nclick: String) {
    UNKNOWN("-"),
    CAMERA("camera"),
    PHOTO_EDIT("photo_edit"),
    VIDEO_EDIT("video_edit"),
    CONFIRM("confirm"),
    EFFECT_EDIT("effect_edit");

    companion object;

    fun isEdit(): Boolean = this == PHOTO_EDIT || this == VIDEO_EDIT || this == EFFECT_EDIT
}
