package unnamed

import androidx.fragment.app.Fragment

/**
 * A fragment drawn over the whole screen. While one is started, BaseActivity stops padding its
 * content view by the system bar insets.
 */
open class OverlayFragment : Fragment()
