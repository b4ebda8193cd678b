package com.fendezo.baobab.editor.image

import com.linecorp.sodacam.android.camera.model.ImageQualityLevel

/**
 * The image editor's options that its screen sets: the quality level of the photos it saves, which
 * EditPhotoFragment takes from the app's image quality setting when the editor is ready.
 */
class EditorOption {
    var qualityLevel: ImageQualityLevel = ImageQualityLevel.HIGH
        @JvmName("setQualityLevelInternal") private set

    fun setQualityLevel(level: ImageQualityLevel) {
        qualityLevel = level
    }
}
