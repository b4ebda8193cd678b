package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode

/**
 * The capture screen's bottom layer (its height follows the table mode and ratio, its top margin
 * the high-quality tooltip). It shows the quality mode as a short toast (the mode's name, hidden
 * again by hideQualityToast), keeps the quality options offered in high-quality mode, and steps
 * out of sight while the beauty, location or style list is open.
 */
class CameraBottomLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val qualityToast = TextView(context).apply { visibility = View.GONE }

    var qualityMode: QualityMode? = null
        private set
    var isQualityPanelVisible: Boolean = false
        private set
    var qualityOptions: List<QualityMode> = emptyList()
        private set

    init {
        addView(qualityToast, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun onListVisibilityChanged(listVisible: Boolean) {
        visibility = if (listVisible) View.INVISIBLE else View.VISIBLE
    }

    fun setQualityMode(mode: QualityMode) {
        if (qualityMode != null && qualityMode != mode) {
            qualityToast.setText(mode.stringRes)
            qualityToast.visibility = View.VISIBLE
        }
        qualityMode = mode
    }

    fun setQualityPanelVisible(visible: Boolean) {
        isQualityPanelVisible = visible
    }

    fun showQualityOptions(options: List<QualityMode>) {
        qualityOptions = options
    }

    fun hideQualityToast() {
        qualityToast.visibility = View.GONE
    }
}
