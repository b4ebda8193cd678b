/*
 * Gives empty bodies for the touch down, up and cancel callbacks of SnowColorSaturationListener,
 * so subclasses override only the ones they need.
 */
package unnamed

import com.fendezo.viewcomponent.xml.color.saturation.SnowColorSaturationView

/**
 * Simple implementation with no-op for [SnowColorSaturationListener].
 */
abstract class ColorSaturationListenerAdapter : SnowColorSaturationListener {

    override fun onTouchDown(view: SnowColorSaturationView) {}

    override fun onTouchUp(view: SnowColorSaturationView) {}

    override fun onTouchCancel(view: SnowColorSaturationView) {}
}
