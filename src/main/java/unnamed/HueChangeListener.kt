package unnamed

import com.fendezo.viewcomponent.xml.color.hue_slider.SnowColorHueSlider

/**
 * A hue slider listener for callers that only follow the hue as it changes: every change reaches
 * [onChanged]; the start and end of a drag are ignored.
 */
interface HueChangeListener : SnowColorHueSliderListener {
    fun onChanged(hueSlider: SnowColorHueSlider, progress: Float)

    override fun onHueChanged(slider: SnowColorHueSlider, progress: Float) = onChanged(slider, progress)

    override fun onHueChangeStart(slider: SnowColorHueSlider) {}

    override fun onHueChangeEnd(slider: SnowColorHueSlider) {}
}
