/*
 * Exposes camera-side state (rotation, a nullable detection matrix, the current LUT filter, the
 * human model) and hooks that run the face queue or schedule runnables after it or before drawing.
 */
package com.linecorp.sodacam.android.kuru

import com.linecorp.kale.android.camera.shooting.sticker.HumanModel
import com.linecorp.kale.android.filter.oasis.filter.utils.GLMatrix
import com.linecorp.sodacam.android.filter.model.LutFilterModel

interface EngineBridge {

    fun getCameraRotation(): Int

    fun getDetectionMatrix(): GLMatrix?

    fun getCurrentLutFilterModel(): LutFilterModel

    fun getHumanModel(): HumanModel

    fun runFaceQueue()
    fun runOnAfterFaceQueue(runnable: Runnable)
    fun runOnBeforeDraw(runnable: Runnable)

}
