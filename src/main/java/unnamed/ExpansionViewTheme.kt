/*
 * Immutable value holder that bundles one repeatable background drawable resource and four UIColor
 * settings, each defaulting to an app resource, so callers override only what they need via
 * copy().
 */
package unnamed

import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.soda.android.R as XmlR

data class ExpansionViewTheme(
    val bgRepeatDrawableRes: Int = XmlR.drawable.segmentation_bg,

    val bgLineColor: UIColor = UIColor(R.color.white),

    val bgEdgeColor: UIColor = UIColor(R.color.white),

    val guidelineColor: UIColor = UIColor(R.color.common_white_40),

    val magnetColor: UIColor = UIColor(R.color.common_primary),
)
