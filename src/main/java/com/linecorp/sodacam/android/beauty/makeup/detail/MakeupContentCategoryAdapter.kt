/*
 * Shows makeup content categories as text tabs in a RecyclerView and styles each tab by whether it
 * is selected and whether the current aspect ratio has a transparent background. Items can be
 * replaced with a full refresh (setItems) or a computed diff (submitList). A ratio change goes
 * through the same diff, where MakeupContentCategoryDiffCallback marks every matched row as
 * changed so it is rebound with the new style. The click listener is handed to each ViewHolder
 * when it is created, so it should be set before the list first lays out its rows.
 */
package com.linecorp.sodacam.android.beauty.makeup.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.makeup.MakeupContentCategory
import com.linecorp.sodacam.android.beauty.makeup.MakeupContentCategoryClickListener
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.soda.android.R

class MakeupContentCategoryAdapter :
    RecyclerView.Adapter<MakeupContentCategoryAdapter.ViewHolder>() {

    private val items = mutableListOf<MakeupContentCategory>()

    /**
     * Used for styling until setAspectRatioType is called, and also serves as the old ratio in
     * each diff.
     */
    private var aspectRatio = AspectRatioType.THREE_TO_FOUR

    /**
     * Read only in onCreateViewHolder, so holders that already exist keep whichever listener was
     * set when they were created.
     */
    private var listener: MakeupContentCategoryClickListener? = null

    init {
        // Item ids from getItemId must be unique across the list, because stable ids let
        // RecyclerView match rows by id.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], aspectRatio)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ep_makeup_list_item, parent, false),
            listener = listener
        )

    // Compares a snapshot of the current items and ratio with the given ones
    private fun createDiffResult(
        newList: List<MakeupContentCategory> = items,
        newRatio: AspectRatioType = aspectRatio
    ): DiffUtil.DiffResult {
        // The old side is a copy of items and the current field ratio, so callers must compute the
        // diff before they change either field.
        return DiffUtil.calculateDiff(
            MakeupContentCategoryDiffCallback(items.toList(), newList, aspectRatio, newRatio)
        )
    }

    /**
     * Returns -1 when no category has the makeup's id.
     */
    fun findPosition(makeup: Makeup): Int = items.indexOfFirst { it.id == makeup.id }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].id

    fun setAspectRatioType(aspectRatio: AspectRatioType) {
        // If the ratio is unchanged and the items are equal, the diff is empty. If the ratio
        // differs, every row is reported changed and rebound with the new ratio.
        val diffResult = createDiffResult(newRatio = aspectRatio)
        this.aspectRatio = aspectRatio
        diffResult.dispatchUpdatesTo(this)
    }

    fun setContentCategoryClickListener(listener: MakeupContentCategoryClickListener) {
        this.listener = listener
    }

    fun setItems(newItems: List<MakeupContentCategory>) {
        items.clear()
        items.addAll(newItems)
        // Rebinds every row without a diff, so no move or insert animations run.
        notifyDataSetChanged()
    }

    fun submitList(newItems: List<MakeupContentCategory>) {
        // The diff is taken before items is replaced, and dispatched after, so the rebinds it
        // triggers read the new list.
        val diffResult = createDiffResult(newList = newItems)
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }

    class ViewHolder(
        itemView: View,
        private val listener: MakeupContentCategoryClickListener?
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * On a transparent background the unselected tab is white at half alpha; otherwise it is
         * gray at full alpha.
         */
        private fun updateTabAsNonSelected(textView: TextView, aspectRatioType: AspectRatioType) {
            when {
                aspectRatioType.bgTransparent -> {
                    textView.alpha = 0.5f
                    textView.setTextAppearance(
                        SodaApplication.getContext(),
                        R.style.BodyBody2White
                    )
                }
                else -> {
                    textView.alpha = 1.0f
                    textView.setTextAppearance(
                        SodaApplication.getContext(),
                        R.style.BodyBody2Gray
                    )
                }
            }
        }

        private fun updateTabAsSelected(textView: TextView, aspectRatioType: AspectRatioType) {
            // Alpha is reset because a recycled holder may still carry the 0.5 alpha from an
            // unselected transparent-background bind.
            textView.alpha = 1.0f

            when {
                aspectRatioType.bgTransparent -> {
                    textView.setTextAppearance(
                        SodaApplication.getContext(),
                        R.style.BodyBody2White
                    )
                }

                else -> {
                    textView.setTextAppearance(
                        SodaApplication.getContext(),
                        R.style.BodyBody2Point
                    )
                }
            }

        }

        fun bind(item: MakeupContentCategory, aspectRatio: AspectRatioType) {
            // The view is looked up on every bind; the !! throws if the layout lacks this id.
            val titleTextView: TextView = itemView.findViewById(R.id.edit_makeup_cateogry_text)!!

            // The listener is reattached on each bind so a recycled row reports the item it
            // currently shows.
            itemView.setOnClickListener { listener?.onItemClick(item) }

            titleTextView.text = item.title

            when (item.isSelected) {
                true -> updateTabAsSelected(titleTextView, aspectRatio)
                else -> updateTabAsNonSelected(titleTextView, aspectRatio)
            }
        }
    }
}
