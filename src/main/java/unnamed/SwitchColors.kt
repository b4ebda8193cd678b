/*
 * Holds a switch's thumb, background and outline colors and its outline width in pixels, with a
 * light preset that has no outline.
 */
package unnamed

import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UIColor
import unnamed.dpToPxInt as dp

class SwitchColors(
    private val thumbColor: UIColor,
    private val backgroundColor: UIColor,
    private val backgroundOutlineColor: UIColor,
    private val outlineWidth: Int,
) {
    companion object {
        val lightScheme = SwitchColors(
            thumbColor = UIColor(R.color.common_white),
            backgroundColor = UIColor(R.color.common_primary_gray_60),
            backgroundOutlineColor = UIColor.Empty,
            outlineWidth = 0
        )

        /**
         * Adds a common_white_10 outline; its 1.dp width is converted to pixels once, when the
         * companion object is initialized.
         */
        private val darkScheme = SwitchColors(
            thumbColor = UIColor(R.color.common_white),
            backgroundColor = UIColor(R.color.common_primary_gray_60),
            backgroundOutlineColor = UIColor(R.color.common_white_10),
            outlineWidth = 1.dp
        )
    }
}
