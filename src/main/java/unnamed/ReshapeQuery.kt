package unnamed

import androidx.recyclerview.widget.DiffUtil
import com.fendezo.common.beauty.domain.model.Beauty

/**
 * One 3D reshape menu entry: the beauty it edits, its icon and title resources, the value it starts
 * from, its slider scale (2 for a full-duplex beauty, else 1) and whether it is full duplex.
 */
data class ReshapeQuery(
    val beauty: Beauty,
    val iconResId: Int,
    val title: Int,
    val defaultValue: Float,
    val scale: Float,
    val isFullDuplex: Boolean,
) {
    /** The empty entry (no valid beauty) can be neither selected nor set. */
    val isLocked: Boolean
        get() = !beauty.isValid
    /** The menu id that schemes and click logs name: the beauty's key name. */
    val menuId: String
        get() = beauty.keyName
    /** What the menu's name is looked up by (BeautyResources.getTextByScp). */
    val nameScp: Beauty
        get() = beauty
    /** A full-duplex entry's slider runs both ways from its centre. */
    val isCenterBased: Boolean
        get() = isFullDuplex
    /** An entry that can be neither selected nor set shows no slider. */
    val isSeekBarHidden: Boolean
        get() = isLocked

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ReshapeQuery>() {
            override fun areItemsTheSame(oldItem: ReshapeQuery, newItem: ReshapeQuery): Boolean =
                oldItem.beauty == newItem.beauty

            override fun areContentsTheSame(oldItem: ReshapeQuery, newItem: ReshapeQuery): Boolean =
                oldItem == newItem
        }

        fun diffCallback(): DiffUtil.ItemCallback<ReshapeQuery> = DIFF

        /** No entry: the NONE beauty at value 0, one-way. */
        val empty = ReshapeQuery(Beauty.NONE, 0, 0, 0f, 1f, false)
    }
}
