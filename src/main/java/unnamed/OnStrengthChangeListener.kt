package unnamed

import com.fendezo.viewcomponent.xml.slider.strengthbar.VCStrengthBar

/**
 * Told when a strength bar's tracking touch begins, when its progress changes, and when the touch ends.
 */
interface OnStrengthChangeListener {
    fun onProgressChanged(strengthBar: VCStrengthBar, progress: Float)

    fun onStartTrackingTouch(strengthBar: VCStrengthBar)

    fun onStopTrackingTouch(strengthBar: VCStrengthBar)
}
