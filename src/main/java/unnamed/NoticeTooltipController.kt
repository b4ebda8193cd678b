package unnamed

import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip

/**
 * The tooltip presenter of a feature screen that shows its notices and errors in [tooltipProvider]'s
 * tooltip (a textTooltipUiHandler tied to [fragment]'s view), set up by [setUp] when created.
 */
fun Fragment.noticeTooltipController(
    fragment: Fragment,
    tooltipProvider: () -> EditTextTooltip?,
    setUp: (EditTextTooltipPresenter) -> Unit = {}
) = textTooltipUiHandler(
    ownerProducer = { fragment.viewLifecycleOwner },
    getTextTooltip = tooltipProvider
) { setUp(this) }
