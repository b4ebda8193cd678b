/*
 * Holds a sticker id and its AI face sliders, recording each slider's current value when built.
 * The default instance has the null sticker's id and no sliders, so isEnabled is false.
 */
package unnamed

import com.fendezo.sticker.model.sticker.Sticker

class InitValues(
    val stickerId: Long = Sticker.NULL.id,
    private val sliders: List<AiFaceSlider> = listOf()
) {
    private val firstSlider: AiFaceSlider = if (sliders.size > 0) {
        sliders[0]
    } else {
        AiFaceSlider.getEmpty()
    }
    /**
     * Values are captured first; only then does also give each slider its list index, which
     * changes the sliders that were passed in.
     */
    private val sliderValues: FloatArray = FloatArray(sliders.size).apply {
        sliders.forEachIndexed { index: Int, aiFaceSlider: AiFaceSlider ->
            set(
                index,
                aiFaceSlider.getSliderValue()
            )
        }
    }.also {
        sliders.forEachIndexed { index, aiFaceSlider ->
            aiFaceSlider.setIndex(index)
        }
    }

    /** The sticker these slider values belong to. */
    val id: Long get() = stickerId

    /** The slider bar is usable only when the effect has sliders. */
    val isEnabled: Boolean get() = hasSliders()

    fun hasSliders(): Boolean {
        return sliders.isNotEmpty()
    }

    companion object {

        val default = InitValues()
    }
}
