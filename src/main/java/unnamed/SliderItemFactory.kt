/*
 * Builds one slider model per configured slider, in input order. A slider whose type equals
 * SlideType.COLOR's key becomes a ColorSliderModel; every other slider becomes a BasicSliderModel,
 * both titled from titleInfo.
 */
package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.ConfigSlider
import com.fendezo.sticker.SlideType

object SliderItemFactory {
    fun createSliderItems(configSlider: List<ConfigSlider>, titleInfo: SlideTitleDefaults): List<Any> {
        val mutableSliderItems = configSlider.mapTo(mutableListOf<Any>()) { slider ->
            if (slider.type == SlideType.COLOR.key) {
                ColorSliderModel.from(slider, titleInfo)
            } else {
                BasicSliderModel.from(slider, titleInfo)
            }
        }
        return mutableSliderItems
    }
}
