/*
 * Immutable settings for rendering an AI hair sticker; every field defaults to an empty value,
 * zero or false.
 */
package unnamed

import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import unnamed.EPSampleData as SampleData

data class EPAiHairRenderInfo(
    val stickerId: Long = 0,
    val jsonDirPath: String = "",
    val sticker: SodaSticker = SodaSticker.NULL,
    val initValues: SliderGroup = SliderGroup.EMPTY,
    val comparePreview: Boolean = false,
    val sampleData: SampleData = SampleData.EMPTY,
) {
    companion object {
        /**
         * Shared instance holding all defaults.
         */
        val DEFAULT: EPAiHairRenderInfo = EPAiHairRenderInfo()
    }
}
