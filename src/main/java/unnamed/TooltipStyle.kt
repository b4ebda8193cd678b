package unnamed

import androidx.lifecycle.LifecycleOwner
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UiText

/**
 * How one anchored tooltip looks and lives (TooltipHelper's style-built form): its text, its
 * background color, how long it stays and the lifecycle that ends it early.
 */
class TooltipStyle {
    var lifecycleOwner: LifecycleOwner? = null
        private set
    var backgroundColor: UIColor? = null
        private set
    var durationMillis: Long = 3000L
        private set
    var text: UiText? = null
        private set

    fun setLifecycleOwner(owner: LifecycleOwner) {
        lifecycleOwner = owner
    }

    fun setBackgroundColor(color: UIColor) {
        backgroundColor = color
    }

    fun setDuration(millis: Long) {
        durationMillis = millis
    }

    fun setText(text: UiText) {
        this.text = text
    }
}
