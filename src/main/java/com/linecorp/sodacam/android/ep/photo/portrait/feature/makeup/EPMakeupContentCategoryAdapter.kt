/*
 * Lists makeup content categories as text tabs, with stable ids from each category's id.
 * submitList runs a DiffUtil pass from the current list to the new one and then dispatches only
 * the changes it found. Each ViewHolder keeps the listener it was given at creation, forwards row
 * clicks to it, and styles the title by the category's selected flag. The listener must be set
 * before rows are created to reach them.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.makeup.MakeupContentCategory
import com.linecorp.sodacam.android.beauty.makeup.MakeupContentCategoryClickListener
import com.linecorp.sodacam.android.beauty.makeup.detail.MakeupContentCategoryDiffCallback
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.fendezo.soda.android.R
import unnamed.AppResources

class EPMakeupContentCategoryAdapter :
    RecyclerView.Adapter<EPMakeupContentCategoryAdapter.ViewHolder>() {

    private val items = mutableListOf<MakeupContentCategory>()

    private var clickListener: MakeupContentCategoryClickListener? = null

    init {
        setHasStableIds(true)
    }

    /**
     * Takes a snapshot of the current items as the old list. Both aspect ratios are fixed to
     * THREE_TO_FOUR, so only list contents can produce changes.
     */
    private fun createDiffResult(newList: List<MakeupContentCategory>): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(
            MakeupContentCategoryDiffCallback(
                oldList = items.toList(),
                newList = newList,
                oldRatio = AspectRatioType.THREE_TO_FOUR,
                newRatio = AspectRatioType.THREE_TO_FOUR
            )
        )
    }

    /**
     * The category id must be unique within the list for stable ids to hold.
     */
    override fun getItemId(position: Int): Long = items[position].id

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.ep_makeup_list_item, parent, false
            ), clickListener
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun setContentCategoryClickListener(listener: MakeupContentCategoryClickListener) {
        clickListener = listener
    }

    /**
     * The diff is computed before the backing list is cleared, because the callback compares
     * against the snapshot of the old items; dispatching afterward lets rebinds read the new
     * items.
     */
    fun submitList(newItems: MutableList<MakeupContentCategory>) {
        val diffResult = createDiffResult(newItems)
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }

    class ViewHolder(
        itemView: View,
        private val clickListener: MakeupContentCategoryClickListener?
    ) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: MakeupContentCategory) {
            // The view is looked up on every bind, and the !! throws if the inflated layout lacks
            // this TextView.
            val text = itemView.findViewById<TextView>(R.id.edit_makeup_cateogry_text)!!
            itemView.setOnClickListener { clickListener?.onItemClick(item) }

            text.text = item.title
            // A selected category is bold in full gray70; any other is regular weight in gray70 at
            // half opacity.
            text.typeface = if (item.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            text.setTextColor(
                AppResources.getColor(
                    if (item.isSelected) R.color.gray70
                    else R.color.gray70_opacity50
                )
            )
        }
    }
}
