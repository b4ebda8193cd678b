/*
 * Carries scene-wide rendering settings for 3D stickers: field of view, gamma, shadow, glow, face
 * feathering, ambient color, spot, point and directional lights, antialiasing, frame rate and
 * cache policy. Most fields carry @ConfigField. Each light list is paired through @IndexedField
 * with an @IndexHolder int that starts at -1. It also tracks which tracked face a sticker maps to.
 * faceIdxOffset shifts incoming face ids within faceCount, increaseFaceIdxOffset moves it on, and
 * reset returns it to zero.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import com.linecorp.kale.android.config.EditorConfig
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3
import com.linecorp.kuru.EngineSticker
import unnamed.ConfigField
import unnamed.IndexHolder
import unnamed.IndexedField

@ConfigField
class SceneConfig {
    @JvmField
    var templateStickerId: Long = 0

    @ConfigField
    @JvmField
    var fieldOfView: Int = 45

    @ConfigField
    @JvmField
    var useDeviceRoll: Boolean = true

    @JvmField
    var distortionJson: String? = null

    @ConfigField
    @JvmField
    var gammaFactor = 1.0f

    @ConfigField
    @JvmField
    var applyShadow = false

    @ConfigField
    @JvmField
    var applyGlow = false

    @ConfigField
    @JvmField
    var applyFaceFeather = false

    @ConfigField
    @JvmField
    var faceFeatherDebugMask = false

    @ConfigField
    @JvmField
    var faceFeatherBlurSize = 0

    @ConfigField
    @JvmField
    var ambientLightRatio = 0f

    @ConfigField
    @JvmField
    var ambientMultiply = false

    @ConfigField
    @JvmField
    var ambientColor: Vector3 = Vector3(Vector3.ZERO)

    @ConfigField
    @JvmField
    var adjust3dFaceRotationXYZ: Vector3 = Vector3(Vector3.ZERO)

    @ConfigField
    @JvmField
    var useFxaaMaskDebug = false

    @ConfigField
    @JvmField
    var useSuperSampling = false

    @ConfigField
    @JvmField
    var useFXAA = false

    @IndexHolder
    @JvmField
    var spotLightsIdx: Int = -1

    @IndexedField(indexField = "spotLightsIdx")
    @ConfigField
    @JvmField
    var spotLights: List<SpotLight> = ArrayList()

    @IndexHolder
    @JvmField
    var posLightsIdx: Int = -1

    @IndexedField(indexField = "posLightsIdx")
    @ConfigField
    @JvmField
    var pointLights: List<PointLight> = ArrayList()

    @IndexHolder
    @JvmField
    var dirLightsIdx: Int = -1

    @IndexedField(indexField = "dirLightsIdx")
    @ConfigField
    @JvmField
    var directionLights: List<DirectionLight> = ArrayList()

    @ConfigField
    @JvmField
    var numPassFXAA = 1

    @ConfigField
    @JvmField
    var fxaaIncrementalMaskScale = 0.2f

    @ConfigField
    @JvmField
    var fpsFor3d = -1

    @ConfigField
    @JvmField
    var applySelfShadow = true

    @ConfigField
    @JvmField
    var glowScaleFactor = 1.0f

    @ConfigField
    @JvmField
    var glowBlurSize: Float = 1.0f

    @ConfigField
    @JvmField
    var glowBlurWidthSize: Float = 1.0f

    @ConfigField
    @JvmField
    var faceFeatherScaleFactor: Float = 0.5f

    @ConfigField
    @JvmField
    var previewEnvLightScale: Float = 2.0f

    @ConfigField
    @JvmField
    var previewEnvCenterWarpStrength: Float = 0.5f

    @ConfigField
    @JvmField
    var shadowStrength: Float = 1.0f

    @ConfigField
    @JvmField
    var shadowFeather: Float = 3.0f

    @JvmField
    var faceIdxOffset: Int = 0

    @JvmField
    var faceCount: Int = 1

    @JvmField
    var tapTriggerCount: Int = 1

    @ConfigField
    @JvmField
    var cachePolicy: CachePolicy = CachePolicy.ALL

    @JvmField
    var lensBeautyMode: EditorConfig.LensBeautyMode = EditorConfig.LensBeautyMode.APP

    /**
     * Stays true until the offset reaches the last face. With faceCount 3 the offset can step 0,
     * 1, 2, and then switching stops.
     */
    fun canSwitchFace(): Boolean = faceIdxOffset != faceCount - 1
    /**
     * Wraps the shifted id around faceCount. With faceCount 3 and offset 1, id 2 maps to (2 + 1) %
     * 3 = 0. A faceCount of 0 makes the modulo throw ArithmeticException.
     */
    fun getEffectiveFaceIdx(id: Int): Int = (id + faceIdxOffset) % faceCount
    /**
     * Increments without any bound check. canSwitchFace reports when the offset has reached
     * faceCount - 1, and reset sets it back to zero.
     */
    fun increaseFaceIdxOffset() {
        faceIdxOffset++
    }

    fun populate(sticker: EngineSticker) {
        // A null-object sticker leaves the current distortion JSON in place.
        if (sticker.isNull()) {
            return
        }

        this.distortionJson = sticker.extension.distortionJson
    }

    fun reset() {
        // Clears only the face offset. Every other setting, including faceCount, keeps its value.
        faceIdxOffset = 0
    }
}
