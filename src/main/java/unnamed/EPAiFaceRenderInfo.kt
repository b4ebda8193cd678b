/*
 * Bundles the sticker, sample data and face-effect details used for one render, with every field
 * defaulted so EMPTY needs no arguments.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.model.EPAiContentProvider
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import unnamed.EPSampleData as SampleData

data class EPAiFaceRenderInfo(
    val stickerId: Long = 0L,
    val jsonDirPath: String = "",
    val sticker: SodaSticker = SodaSticker.NULL,
    val initValues: InitValues = InitValues.default,
    val comparePreview: Boolean = false,
    val sampleData: SampleData = SampleData.EMPTY,
    val faceEffectInfo: EPAiFaceEffectInfo = EPAiFaceEffectInfo.EMPTY
) {
    /**
     * True only when the face-effect provider is BYTE_PLUS; EMPTY uses COMMON, so it is false
     * there.
     */
    val isByteDance: Boolean
        get() = faceEffectInfo.provider == EPAiContentProvider.BYTE_PLUS

    companion object {
        val EMPTY = EPAiFaceRenderInfo()
    }

}
