/*
 * Shows makeup items as thumbnail rows in a RecyclerView, with stable ids taken from each makeup's
 * id. The owner calls setMakeupItemClickListener, then setItems, which replaces the whole list and
 * redraws every row. Each ViewHolder keeps the listener it was given at creation and, on bind,
 * sets the enabled, selected, thumbnail and VIP badge state from one MakeupListItem. It forwards
 * item clicks and VIP clicks to that listener. Lookups by key name or by id read the same backing
 * list the rows are drawn from.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.makeup.MakeupItemClickListener
import com.linecorp.sodacam.android.beauty.makeup.MakeupListItem
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.soda.android.R

class EPMakeupCategoryAdapter : RecyclerView.Adapter<EPMakeupCategoryAdapter.ViewHolder>() {

    /**
     * Maps a makeup key name to its bundled thumbnail resource id; one instance serves every bind.
     */
    private val beautyResourceHelper: BeautyResources =
        BeautyResources(SodaApplication.getContext())

    private val items = mutableListOf<MakeupListItem>()

    private var clickListener: MakeupItemClickListener? = null

    init {
        // Stable ids come from getItemId, so each makeup id in the list must be unique or rows
        // will be confused during animations.
        setHasStableIds(true)
    }

    fun setMakeupItemClickListener(listener: MakeupItemClickListener) {
        clickListener = listener
    }

    /**
     * Replaces the contents and calls notifyDataSetChanged, so every row rebinds with no item
     * animations.
     */
    fun setItems(newItems: List<MakeupListItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Returns the makeup of the first item whose key name matches, or null when none does.
     */
    fun findMakeupByKeyName(keyName: String): Makeup? {
        return items.find { it.makeup.keyName == keyName }?.makeup
    }

    /**
     * Matches by id rather than by reference; returns -1 when the makeup is not in the list.
     */
    fun findPosition(makeup: Makeup): Int {
        return items.indexOfFirst { it.makeup.id == makeup.id }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].makeup.id
    }

    /**
     * The listener is captured when the holder is created, so a listener set after rows already
     * exist reaches only holders created later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.ep_makeup_list_item,
                parent,
                false
            ), clickListener
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(beautyResourceHelper, items[position])
    }

    class ViewHolder(
        itemView: View,
        private val clickListener: MakeupItemClickListener?
    ) :
        RecyclerView.ViewHolder(itemView) {
        private val vipBadge: View = itemView.requireViewById(R.id.makeup_icon_vip_badge)
        private val vipText: View = itemView.requireViewById(R.id.makeup_text_vip_badge)
        private val disableView: View = itemView.requireViewById(R.id.makeup_list_item_disabled)

        @SuppressLint("RestrictedApi")
        fun bind(beautyResourceHelper: BeautyResources, item: MakeupListItem) {
            // A disabled item shows the overlay view and also stops the row from taking clicks.
            disableView.visibility = if (item.isEnable) View.GONE else View.VISIBLE
            itemView.isEnabled = item.isEnable

            (itemView as ThumbnailView).isSelected = item.isSelected
            itemView.setOnClickListener { clickListener?.onItemClick(item.makeup) }
            (itemView as ThumbnailView).setImage(beautyResourceHelper.getThumbResId(item.makeup.keyName))

            val vip = item.makeup.isVip
            // The lock badge appears only for a VIP makeup that is not yet unlocked.
            val show = vip && !item.isUnlocked
            vipBadge.visibility = if (show) View.VISIBLE else View.GONE

            // The VIP label shows for a VIP item unless it is selected and still locked; for
            // example, a locked VIP item that is selected hides the label, while the same item
            // unselected shows it.
            if (vip && (!itemView.isSelected || item.isUnlocked)) {
                vipText.visibility = View.VISIBLE
                vipText.setBackgroundResource(R.drawable.bg_vip)

                // The label is made clickable for VIP prompts only when FeatureUtils.isGeo()
                // returns true.
                if (FeatureUtils.isGeo()) {
                    vipText.setOnClickListener {
                        clickListener?.onVipClick(item.makeup)
                    }
                }
            } else {
                vipText.visibility = View.GONE
            }
            // Redraws state-dependent drawables after isSelected and isEnabled were changed above.
            itemView.refreshDrawableState()
        }
    }
}
