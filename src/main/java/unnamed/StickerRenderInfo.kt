package unnamed

import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import unnamed.EPSampleData as SampleData

/**
 * What the AI flash sticker is rendered from: the downloaded sticker and its folder, the starting
 * slider values, the before/after sample and whether the content is VIP.
 */
data class StickerRenderInfo(
    val stickerId: Long = 0L,
    val jsonDirPath: String = "",
    val sticker: SodaSticker = SodaSticker.NULL,
    val sliderValues: SliderValueSet = SliderValueSet.empty,
    val sampleData: SampleData = SampleData.EMPTY,
    val isVip: Boolean = false,
) {
    fun hasSampleData(): Boolean = !sampleData.isEmpty

    fun isDefault(): Boolean = this == DEFAULT

    fun isVipRequired(): Boolean = isVip

    /** A sticker has been loaded into this info (it is not the empty default). */
    val isReady: Boolean get() = !isDefault()

    /**
     * For the sticker shown on the canvas: it stays the default until the canvas has set it, so
     * the default means the sticker is still being rendered. Guess from EPAiFlashViewModel, which
     * stores the sticker only in SetSticker's completion.
     */
    val isRendering: Boolean get() = isDefault()

    companion object {
        private val DEFAULT = StickerRenderInfo()

        fun default(): StickerRenderInfo = DEFAULT
    }
}
