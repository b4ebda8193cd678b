/*
 * Supplies the sticker engine with host-side values and adapters: device facts, identity,
 * networking, slider values, bitmap decoding and content checks. Device, network and identity
 * properties are read from shared singletons (DeviceInfoStore, ApiHolder, DuidProvider) on every
 * access, so the class keeps no state besides the context. Slider values flow two ways.
 * applyConfigSliderValues pushes all of a lens-made sticker's values into the engine.
 * getConfigSliderValue answers one key, preferring a matching configs slider, then a fixed
 * propertyConfigSlider field, then 1.0f.
 */
package com.linecorp.kuru.wrapper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.text.TextUtils
import com.linecorp.kale.android.camera.shooting.sticker.ConfigSlider
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.FaceDistortionType
import com.linecorp.kale.android.camera.shooting.sticker.PropertyConfigSlider
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.kale.android.camera.shooting.sticker.text.TextLayer
import com.linecorp.kuru.EngineDownloadedSticker
import com.linecorp.kuru.EngineSticker
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.utils.AssetHelper
import com.linecorp.sodacam.android.kuru.ContentModelChecker
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import com.fendezo.workbag.device.ModelIdentifier
import java.io.File
import java.util.Locale
import unnamed.ApiHolder
import unnamed.BitmapDescriber
import unnamed.DeviceInfoStore
import unnamed.DeviceTier
import unnamed.DuidProvider
import okhttp3.OkHttpClient as NetworkClient
import unnamed.StickerEngineHost
import unnamed.StyleStickerModel
import com.linecorp.sodacam.android.infra.serverapi.UserAgent as UserAgentProvider

class SodaRenderKitInterface(private val context: Context) : StickerEngineHost {

    override val duid: String
        get() = DuidProvider.getDuid(context)

    override val isRealPhase: Boolean
        get() = true

    override val isLocal: Boolean
        get() = false

    override val httpClient: NetworkClient
        get() = ApiHolder.holder.getInstance().getHttpClient()

    override val userAgent: String
        get() = UserAgentProvider.getUserAgent()

    override val isPowerVRRenderer: Boolean
        get() {
            val glRenderName = DeviceInfoStore.getInstance().glRenderName
            // A null or empty renderer name gives false, and lowercasing with Locale.US keeps the
            // check independent of the device language, so "PowerVR Rogue" and "POWERVR" both
            // match.
            return !glRenderName.isNullOrEmpty() && glRenderName.lowercase(Locale.US).startsWith("powervr")
        }

    override val glVersion: Int
        get() = DeviceTier.getDeviceScore()

    override val maxTextureSize: Int
        get() = DeviceInfoStore.getInstance().maxTextureSize

    override val isDebug: Boolean
        get() = false

    override val xColorProvider: String
        get() = ""

    override val missionUrl: String
        get() = ""

    override val nullSticker: EngineSticker
        get() = SodaSticker.NULL

    override fun buildTypeFace(textLayer: TextLayer): Typeface {
        return Typeface.DEFAULT
    }

    /**
     * Delegates to the interface's default implementation rather than returning a fixed typeface
     * like the TextLayer overload.
     */
    override fun buildTypeFace(fontFileName: String): Typeface? {
        return super.buildTypeFace(fontFileName)
    }

    override fun applyConfigSliderValues(engine: KuruEngineWrapper, item: StickerItem) {
        // Runs only when the owner is lens-made and its downloaded object is a DownloadedSticker,
        // and otherwise leaves the engine untouched.
        if (item.owner.downloadType.isLensMade && item.owner.downloaded is DownloadedSticker) {
            val downloaded = item.owner.downloaded as DownloadedSticker
            val slider: PropertyConfigSlider = item.owner.downloaded.propertyConfigSlider
            val configs = downloaded.configs
            // The five fixed keys are sent before the per-sticker sliders, so a slider that reuses
            // one of these keys is sent after it.
            engine.setNumberPropertyConfigEx("stickerSliderValue", slider.stickerSliderValue)
            engine.setNumberPropertyConfigEx("makeupSliderValue", slider.makeupSliderValue)
            engine.setNumberPropertyConfigEx("accessorySliderValue", slider.accessorySliderValue)
            engine.setNumberPropertyConfigEx("SSV_STICKER_DISTORTION", slider.SSV_STICKER_DISTORTION)
            engine.setNumberPropertyConfigEx("specialFilterIntensity", slider.specialFilterIntensity)
            for (sliderData in configs.sliders) {
                // TextUtils.isEmpty treats null and "" alike, so a slider without a propertyId is
                // set by key alone, while one with an id is scoped to that property.
                if (!TextUtils.isEmpty(sliderData.propertyId)) {
                    engine.setNumberExPropertyConfigEx(sliderData.propertyId, sliderData.propertyKey, sliderData.value)
                } else {
                    engine.setNumberPropertyConfigEx(sliderData.propertyKey, sliderData.value)
                }
            }
        }
    }

    override fun bitmapToString(bitmap: Bitmap): String {
        return BitmapDescriber.describe(bitmap)
    }

    override fun getLensMadeStickerDir(sticker: EngineSticker): File {
        return File(StyleStickerModel.pathFor(sticker.stickerId))
    }

    override fun checkContent(contentModel: ContentModel) {
        ContentModelChecker.check(contentModel)
    }

    override fun decodeFromAssetOrExternal(path: String): Bitmap? {
        // Asset paths go through BitmapUtils, while file paths are decoded directly.
        return if (AssetHelper.isAsset(path)) {
            BitmapUtils.d(path)
        } else {
            // If the plain path does not decode, it retries with ".tex" appended, so "a/b.png"
            // then tries "a/b.png.tex", and it returns null if both fail.
            BitmapFactory.decodeFile(path) ?: BitmapFactory.decodeFile(
                "${path}.tex"
            )
        }
    }

    override fun getConfigSliderValue(sliderKey: String, downloadedSticker: EngineDownloadedSticker): Float {
        // Sticker types other than DownloadedSticker get the neutral value 1.0f.
        if (downloadedSticker !is DownloadedSticker) {
            return 1.0f
        }
        // find returns the first slider whose propertyKey matches. If none matches, a fixed key
        // such as "makeupSliderValue" reads propertyConfigSlider.makeupSliderValue, and any other
        // key gives 1.0f.
        return when (val slider: ConfigSlider? = downloadedSticker.configs.sliders.find { it.propertyKey == sliderKey }) {
            null -> {
                when (sliderKey) {
                    "stickerSliderValue" -> downloadedSticker.propertyConfigSlider.stickerSliderValue
                    "makeupSliderValue" -> downloadedSticker.propertyConfigSlider.makeupSliderValue
                    "accessorySliderValue" -> downloadedSticker.propertyConfigSlider.accessorySliderValue
                    "SSV_STICKER_DISTORTION" -> downloadedSticker.propertyConfigSlider.SSV_STICKER_DISTORTION
                    "specialFilterIntensity" -> downloadedSticker.propertyConfigSlider.specialFilterIntensity
                    else -> 1.0f
                }
            }
            else -> slider.value
        }
    }

    override fun hasGPUFloatingIssue(): Boolean {
        return ModelIdentifier.GalaxyNexus.match()
    }

    override fun getDefaultPercent(
        distortionType: FaceDistortionType,
        isGallery: Boolean,
        clearInGallery: Boolean,
        defaultPercent: Int
    ): Int {
        // Ignores the distortion type and both gallery flags and passes the caller's default
        // through unchanged.
        return defaultPercent
    }
}
