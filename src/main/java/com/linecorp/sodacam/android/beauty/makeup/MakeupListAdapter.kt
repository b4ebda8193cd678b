/*
 * Lists makeup choices in a RecyclerView: setItems diffs the new list against the held one and
 * dispatches the changes, and each bind has ViewHolder fill the icon, title, dot and new mark.
 * Theme and aspect ratio are adapter-wide, and changing either rebinds every row. Taps report the
 * makeup at the row's current position to the registered listener.
 */
package com.linecorp.sodacam.android.beauty.makeup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.view.widget.PressedScaleLinearLayout
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.soda.android.R
import unnamed.AppResources
import unnamed.DensityUtils
import unnamed.ResourceUtils

class MakeupListAdapter : RecyclerView.Adapter<MakeupListAdapter.ViewHolder>() {

    /**
     * Maps each makeup to its drawable and string resource ids; created once from the application
     * context.
     */
    private val beautyResourceHelper = BeautyResources(SodaApplication.getContext())
    /**
     * Positions index into this list, which is replaced only through setItems.
     */
    private val items = ArrayList<MakeupListItem>()

    private var listener: MakeupItemClickListener? = null

    var isBlackTheme = false
        set(value) {
            field = value
            // Rebinds every row even if the value did not change, since no comparison is made.
            notifyDataSetChanged()
        }

    var aspectRatioType =
        AspectRatioType.THREE_TO_FOUR
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click handler reads adapterPosition at tap time rather than the bound position, so a
        // row moved by a later diff still reports its current makeup.
        holder.itemView.setOnClickListener {
            val currentPosition = holder.adapterPosition
            // NO_POSITION, as for a row being removed, drops the tap.
            if (currentPosition != RecyclerView.NO_POSITION) {
                listener?.onItemClick(items[currentPosition].makeup)
            }
        }
        holder.bind(beautyResourceHelper, items[position], aspectRatioType, isBlackTheme)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Forces an 18dp start margin on each inflated row; the cast assumes the parent yields
        // margin layout params.
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.beauty_list_item_view_type, parent, false).apply {
                (layoutParams as ViewGroup.MarginLayoutParams).marginStart =
                    DensityUtils.dpToPx(18f)
            }.let(::ViewHolder)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(newItems: List<MakeupListItem>) {
        // The diff must be computed against the old contents before they are cleared, then
        // dispatched once the new list is in place so rebinds read the new items.
        val diff = DiffUtil.calculateDiff(MakeupDiffCallback(items, newItems))
        items.clear()
        items.addAll(newItems)
        diff.dispatchUpdatesTo(this)
    }

    fun setMakeupItemClickListener(listener: MakeupItemClickListener) {
        this.listener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * If the row is a PressedScaleLinearLayout, its listener is given a lambda that returns
         * the icon's id.
         */
        init {
            (itemView as? PressedScaleLinearLayout)?.setListener { R.id.beauty_icon }
        }

        fun bind(
            beautyResourceHelper: BeautyResources,
            item: MakeupListItem,
            aspectRatioType: AspectRatioType,
            isBlackTheme: Boolean
        ) {
            bindImage(beautyResourceHelper, item, aspectRatioType, isBlackTheme)
            bindText(beautyResourceHelper, item, aspectRatioType, isBlackTheme)
            bindDot(item, aspectRatioType, isBlackTheme)
            bindNewMark(item)
        }

        private fun bindDot(
            item: MakeupListItem,
            aspectRatioType: AspectRatioType,
            isBlackTheme: Boolean
        ) {
            val beautyDotView = itemView.findViewById<ImageView>(R.id.beauty_dot)!!
            // INVISIBLE rather than GONE keeps the dot's space, so a row whose item isNone keeps
            // the same layout.
            beautyDotView.visibility = if (item.isNone) View.INVISIBLE else View.VISIBLE

            // White on transparent-background ratios or the black theme, gray otherwise; the same
            // rule tints the icon and the title.
            if (aspectRatioType.bgTransparent || isBlackTheme) {
                beautyDotView.setColorFilter(AppResources.getColor(R.color.white))
            } else {
                beautyDotView.setColorFilter(AppResources.getColor(R.color.tianyan_gray))
            }
        }

        private fun bindImage(
            beautyResourceHelper: BeautyResources,
            item: MakeupListItem,
            aspectRatioType: AspectRatioType,
            isBlackTheme: Boolean
        ) {
            val iconView = itemView.findViewById<ImageView>(R.id.beauty_icon)!!
            iconView.setImageResource(beautyResourceHelper.getMakeupDrawableId(item.makeup))
            if (aspectRatioType.bgTransparent || isBlackTheme) {
                iconView.setColorFilter(AppResources.getColor(R.color.white))
            } else {
                iconView.setColorFilter(AppResources.getColor(R.color.tianyan_gray))
            }
        }

        private fun bindNewMark(item: MakeupListItem) {
            // Unlike the dot, a hidden mark uses GONE, so it frees its space.
            itemView.findViewById<View>(R.id.new_mark)!!.visibility =
                if (item.showNewMark) View.VISIBLE else View.GONE
        }

        private fun bindText(
            beautyResourceHelper: BeautyResources,
            item: MakeupListItem,
            aspectRatioType: AspectRatioType,
            isBlackTheme: Boolean
        ) {
            itemView.findViewById<TextView>(R.id.beauty_title)!!.apply {
                text = ResourceUtils.getString(beautyResourceHelper.getMakeupStringId(item.makeup))

                if (aspectRatioType.bgTransparent || isBlackTheme) {
                    setTextColor(AppResources.getColor(R.color.white))
                } else {
                    setTextColor(AppResources.getColor(R.color.tianyan_gray))
                }
            }
        }
    }
}
