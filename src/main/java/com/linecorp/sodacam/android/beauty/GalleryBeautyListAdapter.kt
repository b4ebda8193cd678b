/*
 * Feeds a RecyclerView with beauty menu rows, each showing an icon, a title, a modified dot, a new
 * or VIP badge and, for retouch items, an erase button. The list is replaced wholesale through
 * setFaceBeautyList, and selectBeauty marks rows selected by key name before a full refresh.
 * During binding, each ItemViewHolder asks the Listener for the current mode, modified state and
 * badge tags, and it reports row and erase clicks back through it. The selected and expanded flags
 * live on the list items themselves, so each bind both reads and updates them.
 */
package com.linecorp.sodacam.android.beauty

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem
import com.linecorp.sodacam.android.edit.beauty.AnimationHelper
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.MenuType
import com.fendezo.soda.android.R
import unnamed.AppResources
import unnamed.DensityUtils
import unnamed.TagStore
import unnamed.ViewUtils2 as ViewVisibility

class GalleryBeautyListAdapter(
    private val resourceHelper: BeautyResources,
    private var listener: Listener,
    private val xltPrefix: String = ""
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Owned by the adapter and replaced only by setFaceBeautyList, though selectBeauty and
     * bindErase change each item's selected and isExpanded flags in place.
     */
    private val faceBeautyList: ArrayList<FaceBeautyListItem> = ArrayList()
    /**
     * One-shot flag: selectBeauty sets it, and the first bindErase that expands a selected,
     * erasable retouch row clears it, so that row opens once without animation.
     */
    var directExpand: Boolean = false
    /**
     * Holds the adapter position of the last tapped row; selectBeauty does not change it.
     */
    var selectedPosition: Int = 0

    override fun getItemCount(): Int = faceBeautyList.size

    /**
     * Every row uses the same layout, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.beauty_list_item_view_type, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(resourceHelper, faceBeautyList[position], listener)
        }
    }

    /**
     * The key-name match is case-sensitive and returns the first hit, or null when no item
     * matches.
     */
    fun findByKeyName(beautyKeyName: String): FaceBeautyListItem? {
        return faceBeautyList.find { it.beauty.keyName == beautyKeyName }
    }

    fun getFirstItem(): FaceBeautyListItem? {
        return faceBeautyList.firstOrNull()
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until getItemCount().
     */
    fun getBeautyItem(position: Int): FaceBeautyListItem {
        return faceBeautyList[position]
    }

    /**
     * Skips the one-touch entry regardless of case: for [OneTouch, smooth], both in category A, it
     * returns smooth, and it returns null if only OneTouch exists.
     */
    fun getFirstBeautyItem(categoryType: CategoryType): FaceBeautyListItem? {
        return faceBeautyList.firstOrNull {
            it.beauty.category == categoryType && !it.beauty.keyName.equals("onetouch", true)
        }
    }

    fun selectBeauty(
        beauty: Beauty,
        directExpand: Boolean = false
    ) {
        // Every item with the same key name becomes selected. directExpand is written only on a
        // match, so when nothing matches the earlier flag survives.
        for (item in faceBeautyList) {
            if (item.beauty.keyName == beauty.keyName) {
                item.selected = true
                this.directExpand = directExpand

            } else {
                if (item.selected) {
                    item.selected = false
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns -1 when no item has that id.
     */
    fun getPosition(beautyId: Long): Int {
        return faceBeautyList.indexOfFirst { it.beauty.id == beautyId }
    }

    fun setFaceBeautyList(list: List<FaceBeautyListItem>) {
        faceBeautyList.clear()
        faceBeautyList.addAll(list)
        notifyDataSetChanged()
    }

    interface Listener {
        fun onClickBeautyItem(item: FaceBeautyListItem)
        fun onClickErase()
        fun isBeautyMode(): Boolean
        fun isOneTouchEnabled(): Boolean
        fun isModified(item: FaceBeautyListItem): Boolean
        fun isEraseMode(): Boolean
        fun getNewMarkTag(item: FaceBeautyListItem): String

        fun isVipMark(item: FaceBeautyListItem): Boolean
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val animHelper: AnimationHelper

        init {
            // After the listener toggles erase mode, only this row is rebound, so its eraser icon
            // and the title and icon colors pick up the new mode.
            itemView.findViewById<ImageView>(R.id.erase_view)!!.setOnClickListener {
                onEraseClicked(this@GalleryBeautyListAdapter, this, it)
            }
            animHelper =
                AnimationHelper(
                    itemView.findViewById<View>(R.id.erase_view)!!,
                    150L,
                    DensityUtils.dpToPx(51f)
                )
        }

        private fun onEraseClicked(adapter: GalleryBeautyListAdapter, holder: ItemViewHolder, view: View) {
            adapter.listener.onClickErase()
            adapter.notifyItemChanged(holder.adapterPosition)
        }

        /**
         * INVISIBLE rather than GONE keeps the dot's space, so titles do not shift when an item
         * becomes modified.
         */
        private fun bindDot(item: FaceBeautyListItem) {
            val imageViewBeautyDot = itemView.findViewById<ImageView>(R.id.beauty_dot)!!
            if (listener.isModified(item)) {
                imageViewBeautyDot.visibility = View.VISIBLE
            } else {
                imageViewBeautyDot.visibility = View.INVISIBLE
            }

            if (item.selected && listener.isBeautyMode()) {
                imageViewBeautyDot.setColorFilter(AppResources.getColor(R.color.point))
            } else {
                imageViewBeautyDot.setColorFilter(AppResources.getColor(R.color.soda_gray70))
            }
        }

        /**
         * Rows outside the retouch menu return here, so their erase view and isExpanded flag are
         * left untouched.
         */
        private fun bindErase(item: FaceBeautyListItem) {
            if (item.beauty.menu != MenuType.EDIT_RETOUCH) {
                return
            }

            val view = itemView.findViewById<ImageView>(R.id.erase_view)!!

            view.setImageResource(
                if (listener.isEraseMode()) {
                    R.drawable.beauty_skinmanual_eraser_on
                } else {
                    R.drawable.beauty_skinmanual_eraser
                }
            )

            // Example: selected, erasable, not yet expanded, with directExpand true gives
            // isExpanded = true, directExpand = false and expandNow. A later rebind of the same
            // row takes the already-expanded branch and calls expandNow instead of animating
            // again.
            if (item.selected && item.isErasable) {
                animHelper.finish()
                if (!item.isExpanded) {
                    item.isExpanded = true
                    if (directExpand) {
                        directExpand = false
                        animHelper.expandNow()
                    } else {
                        animHelper.animateExpand()
                    }
                } else {
                    animHelper.expandNow()
                }
            } else {
                // Resetting isExpanded here means the next time this item is selected, it animates
                // open instead of jumping.
                item.isExpanded = false
                animHelper.collapseNow()
            }
        }

        private fun bindImage(resourceHelper: BeautyResources, item: FaceBeautyListItem) {
            val imageViewBeautyIcon = itemView.findViewById<ImageView>(R.id.beauty_icon)!!
            if (item.beauty.keyName.equals("onetouch", ignoreCase = true)) {
                // The one-touch icon depends on the menu and on whether one-touch is enabled
                val beauty = Beauty()
                // Example: key OneTouch in EDIT_BEAUTY with one-touch enabled gives OneTouch_on,
                // and when disabled gives OneTouch_off; in any other menu it gives
                // OneTouch_manual. The temporary Beauty is used only for the drawable lookup.
                val keyName = item.beauty.keyName + if (item.beauty.menu == MenuType.EDIT_BEAUTY) {
                        if (listener.isOneTouchEnabled()) "_on" else "_off"
                    } else {
                        "_manual"
                    }
                beauty.keyName = keyName
                imageViewBeautyIcon.setImageResource(resourceHelper.getBeautyDrawableId(beauty))
            } else {
                imageViewBeautyIcon.setImageResource(resourceHelper.getBeautyDrawableId(item.beauty))
            }

            // Unlike the dot and title, the icon also drops its highlight color while erase mode
            // is on.
            if (item.selected && listener.isBeautyMode() && !listener.isEraseMode()) {
                imageViewBeautyIcon.setColorFilter(AppResources.getColor(R.color.point))
            } else {
                imageViewBeautyIcon.setColorFilter(AppResources.getColor(R.color.soda_gray70))
            }
        }

        private fun bindNewMark(item: FaceBeautyListItem) {
            val newMark = itemView.findViewById<View>(R.id.new_mark)!!
            // GONE removes the badge's space, unlike the INVISIBLE dot.
            newMark.visibility = if (isNewMarkVisible(item)) View.VISIBLE else View.GONE
        }

        private fun bindText(resourceHelper: BeautyResources, item: FaceBeautyListItem) {
            val textViewTitle = itemView.findViewById<TextView>(R.id.beauty_title)!!
            val text = getBeautyText(resourceHelper, item)
            // A null title leaves the TextView with whatever text it already had.
            text?.let {
                textViewTitle.text = it
            }
            if (item.selected && listener.isBeautyMode()) {
                textViewTitle.setTextColor(AppResources.getColor(R.color.point))
            } else {
                textViewTitle.setTextColor(AppResources.getColor(R.color.soda_gray70))
            }
        }

        private fun bindVipMark(item: FaceBeautyListItem) {
            val vipMark = itemView.findViewById<View>(R.id.vip_mark)
            // The VIP badge yields to the new badge, so at most one of them shows.
            ViewVisibility.setVisible(vipMark, isVipMarkVisible(item))
        }

        private fun getBeautyText(
            resourceHelper: BeautyResources,
            item: FaceBeautyListItem
        ): CharSequence? {
            // With a prefix, the lookup falls back in order: the prefixed key string, then the
            // beauty's own string id, then the raw key name. A zero id counts as not found.
            // Without a prefix, the resource helper decides the text alone.
            return if (xltPrefix.isNotEmpty()) {
                val strId = resourceHelper.getStringId(xltPrefix + item.beauty.keyName)
                if (strId != 0) {
                    AppResources.getString2(strId)
                } else {
                    val nameResId = resourceHelper.getBeautyStringId(item.beauty)
                    if (nameResId != 0) {
                        AppResources.getString2(nameResId)
                    } else {
                        item.beauty.keyName
                    }
                }
            } else {
                resourceHelper.getBeautyText(item.beauty)
            }
        }

        /**
         * The flag is read from TagStore under the tag the listener assigns to this item. A row
         * click resets it, which hides the badge on the next bind.
         */
        private fun isNewMarkVisible(item: FaceBeautyListItem): Boolean {
            return TagStore.getFlag(listener.getNewMarkTag(item))
        }

        private fun isVipMarkVisible(item: FaceBeautyListItem): Boolean {
            return if (isNewMarkVisible(item)) {
                false
            } else {
                listener.isVipMark(item)
            }
        }

        fun bind(
            resourceHelper: BeautyResources,
            item: FaceBeautyListItem?,
            listener: Listener
        ) {
            // The click handler clears the new-mark flag before notifying the listener. It does
            // not rebind the row itself, so the badge disappears only when the row is next bound.
            if (item != null) {
                itemView.setOnClickListener {
                    TagStore.resetFlag(listener.getNewMarkTag(item))
                    selectedPosition = adapterPosition
                    listener.onClickBeautyItem(item)
                }
                bindImage(resourceHelper, item)
                bindText(resourceHelper, item)

                bindDot(item)
                bindNewMark(item)
                bindVipMark(item)
                bindErase(item)
            } else {
                val imageViewBeautyIcon = itemView.findViewById<ImageView>(R.id.beauty_icon)!!
                imageViewBeautyIcon.setBackgroundResource(R.color.soda_gray70)
            }
        }
    }
}
