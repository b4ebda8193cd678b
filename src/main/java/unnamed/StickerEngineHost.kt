/*
 * Declares the services a sticker engine takes from its host: renderer and texture limits, GL
 * version, debug and phase flags, an HTTP client and user agent, file locations, bitmap encoding
 * and decoding, slider and distortion values, typeface building and content checks. Only the
 * font-name typeface method has a default body; every other member must be supplied by the
 * implementation.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Typeface
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.FaceDistortionType
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.kale.android.camera.shooting.sticker.text.TextLayer
import com.linecorp.kuru.EngineDownloadedSticker
import com.linecorp.kuru.EngineSticker
import com.linecorp.kuru.KuruEngineWrapper
import java.io.File
import okhttp3.OkHttpClient as HttpClient

interface StickerEngineHost {
    val isPowerVRRenderer: Boolean
    val maxTextureSize: Int
    val nullSticker: EngineSticker
    val missionUrl: String
    val glVersion: Int
    val isDebug: Boolean
    val userAgent: String
    val httpClient: HttpClient
    val xColorProvider: String
    val duid: String
    val isRealPhase: Boolean
    val isLocal: Boolean

    fun getLensMadeStickerDir(sticker: EngineSticker): File
    fun bitmapToString(bitmap: Bitmap): String
    fun decodeFromAssetOrExternal(path: String): Bitmap?
    fun hasGPUFloatingIssue(): Boolean
    fun applyConfigSliderValues(kuruEngineWrapper: KuruEngineWrapper, sticker: StickerItem)
    fun getDefaultPercent(type: FaceDistortionType, isFront: Boolean, isMirror: Boolean, defaultPercent: Int): Int
    fun getConfigSliderValue(key: String, sticker: EngineDownloadedSticker): Float
    fun buildTypeFace(textLayer: TextLayer): Typeface?
    fun buildTypeFace(fontName: String): Typeface? = Defaults.loadTypeface(this, fontName)
    fun checkContent(content: ContentModel)

    /**
     * loadTypeface ignores both arguments and returns null, so the default buildTypeFace(fontName)
     * yields null unless it is overridden.
     */
    object Defaults {
        @JvmStatic
        fun loadTypeface(host: StickerEngineHost, fontName: String): Typeface? = null
    }
}
