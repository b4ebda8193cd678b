package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.FaceDistortionType
import com.linecorp.sodacam.android.ep.content.sticker_common.model.EPStickerCommonSliderDiff
import com.fendezo.sticker.model.sticker.Sticker

/**
 * Slider's attributes
 *
 *   @param stickerId sticker id for identification
 *   @param isFromSliderSettings 슬라이더 설정에서 온 슬라이더인지 여부
 *   @param sliderKey 슬라이더 Key 값
 *   @param sliderType 슬라이더 Type 값
 *   @param distortionType 리소스내 distortion type
 *   @param resource 슬라이더 리소스
 *   @param default 기본값
 *   @param isDefaultOn 기본으로 켜져 있는지 여부
 */
data class EPStickerCommonSlider(
    val stickerId: Long = Sticker.NULL.id,
    private val isFromSliderSettings: Boolean = false,
    val sliderKey: String = "",
    val sliderType: String = "",
    private val distortionType: FaceDistortionType = FaceDistortionType.NULL,
    private val resource: ResourceItem = ResourceItem.NULL,
    private val default: Int = 0,
    private val isDefaultOn: Boolean = false
) {

    /**
     * Sticker distortions get a per-sticker key, e.g. stickerId 12 gives "12_" followed by the
     * type's string form. Every other type uses only its enum name, so sliders of the same type
     * share one key.
     */
    private val distortionKey: String
    /**
     * -1 means no index has been set yet. It is not a constructor property, so it plays no part in
     * equals or copy.
     */
    private var currentIndex: Int = -1

    init {
        // sticker distortions are keyed per sticker, other distortions by their type name
        distortionKey = if (distortionType == FaceDistortionType.STICKER_DISTORTION) {
            "${stickerId}_${distortionType}"
        } else {
            distortionType.name
        }
    }

    fun getDefaultValue(): Int = default

    fun getCurrentIndex(): Int = currentIndex

    fun setCurrentIndex(index: Int) {
        this.currentIndex = index
    }

    /**
     * Data-class equality compares only constructor properties, so any slider built with all
     * default arguments counts as Default, whatever its currentIndex.
     */
    fun isDefault(): Boolean = this == Default
    fun isPlaceholder(): Boolean = false
    fun isFromSliderSettings(): Boolean = isFromSliderSettings

    companion object {
        val Default = EPStickerCommonSlider()

        private val sliderDiff = EPStickerCommonSliderDiff()
    }
}
