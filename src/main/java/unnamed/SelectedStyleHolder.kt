package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.StickerSliderSettings

/**
 * The style the video editor last had selected, with the powers it was left at (0..100, as the
 * style power caches keep them) and its sticker's slider settings, which the editor restores when
 * the history style is the stored one.
 */
class SelectedStyleHolder(private val value: Style?) {

    fun hasValue(): Boolean = value != null

    fun getValue(): Style = value ?: throw IllegalStateException("no selected style")

    class Style(
        private val sliderSettings: StickerSliderSettings?,
        private val filterPower: Long,
        private val makeupPower: Long,
        private val kiraKiraPower: Long,
        private val effectPower: Long,
        private val freePower: Long,
    ) {
        fun getSliderSettings(): StickerSliderSettings? = sliderSettings
        fun getFilterPower(): Long = filterPower
        fun getMakeupPower(): Long = makeupPower
        fun getKiraKiraPower(): Long = kiraKiraPower
        fun getEffectPower(): Long = effectPower
        fun getFreePower(): Long = freePower
    }
}
