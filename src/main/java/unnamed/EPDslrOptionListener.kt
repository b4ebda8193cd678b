package unnamed

import com.fendezo.viewcomponent.common.model.touch.UITouch
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrMenu

/**
 * What a slider row of the DSLR blur's options asks its screen: the menu's current value, and
 * where each touch on the slider goes.
 */
interface EPDslrOptionListener {
    fun onSliderTouch(item: EPDslrMenu, value: Float, touchState: UITouch)

    fun getMenuValue(item: EPDslrMenu): Float
}
