package unnamed

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextAnim
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip
import java.lang.ref.WeakReference

/**
 * The tooltip UI handler of an edit feature screen, built lazily by lazyTooltipUiHandler and tied
 * to the screen's lifecycle: while enabled, and while the screen's state is not saved and its
 * activity is alive, it shows messages in the screen's text tooltip; disabling it or releasing it
 * hides the tooltip.
 */
class FeatureController(
    private val isStateSaved: () -> Boolean,
    private val activityRef: WeakReference<Activity?>,
    private val fragmentManager: FragmentManager,
    private val tooltip: EditTextTooltip?,
    private val textProvider: TooltipTextProvider?,
    private val ownerProvider: TooltipOwnerProvider?,
) : GuideLifecycle {
    private var enabled = true

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) tooltip?.hide()
    }

    private fun canShow(): Boolean {
        val activity = activityRef.get() ?: return false
        return enabled && !isStateSaved() && !activity.isFinishing && !fragmentManager.isDestroyed
    }

    /** Shows message in the tooltip; false when the handler may not show anything now. */
    fun showMessage(message: String, anim: EditTextAnim): Boolean {
        val view = tooltip ?: return false
        if (!canShow()) return false
        view.showMessage(message, anim)
        return true
    }

    fun hide() {
        tooltip?.hide()
    }

    /** Runs with this handler when the screen's feature is cancelled (its view stops); the screen sets it. */
    var onCancelFeature: ((FeatureController) -> Unit)? = null

    override fun onStop() {
        tooltip?.hide()
        onCancelFeature?.invoke(this)
    }

    override fun release() {
        tooltip?.hide()
    }
}
