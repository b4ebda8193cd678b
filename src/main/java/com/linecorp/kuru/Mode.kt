/*
 * Lists the engine's capture modes, each carrying the integer value passed to Kuru, with helper
 * predicates grouping them into camera and gallery families.
 */
package com.linecorp.kuru

/**
 * Every camera-style mode maps to 0; only IMAGE (1) and VIDEO (2) differ.
 */
enum class Mode(val kuruValue: Int) {
    Camera(0), OTHER_APP_FOR_CAPTURE(0), OTHER_APP_FOR_CAMERA(0), EFFECT_CAMERA(0), IMAGE(1), VIDEO(2), EVENT_CAMERA(0);

    /**
     * Defined as not gallery, so EFFECT_CAMERA, EVENT_CAMERA and both OTHER_APP modes also count
     * as camera.
     */
    fun isCamera():Boolean {
        return !isGallery()
    }

    fun isImage(): Boolean {
        return this == IMAGE
    }

    fun isEffectCamera(): Boolean {
        return this == EFFECT_CAMERA
    }

    /**
     * True only for Camera itself, not for the other modes whose value is 0.
     */
    fun isNormal(): Boolean {
        return this == Camera
    }

    fun isInstantMode(): Boolean {
        return this == OTHER_APP_FOR_CAPTURE || this == OTHER_APP_FOR_CAMERA
    }

    fun isVideo(): Boolean {
        return this == VIDEO
    }

    fun isGallery(): Boolean {
        return this == IMAGE || this == VIDEO
    }

    fun isEventCamera(): Boolean {
        return this == EVENT_CAMERA
    }
}
