/*
 * Shows the contents of one makeup as a list of image rows with titles, plus a distinct row for a
 * content whose id is 0. The adapter holds the selected Makeup, the aspect ratio and the
 * black-theme flag, and passes all three into every bind. Changing the ratio or the theme runs a
 * DiffUtil pass over the same items, comparing the old and new appearance, while submitList
 * replaces everything and redraws. Row clicks go to OnItemSelectedListener with the bound item.
 * Normal rows draw nothing until setMakeup has been called, so it should come before the rows are
 * bound.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.makeup.detail.ContentUiModel
import com.linecorp.sodacam.android.beauty.makeup.detail.MakeupContentDiffCallback
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.view.widget.PressedScaleLinearLayout
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.soda.android.R
import unnamed.AppResources
import unnamed.loadIntoView

class EPMakeupContentListAdapter : RecyclerView.Adapter<EPMakeupContentListAdapter.ViewHolder>() {

    private val beautyResourceHelper: BeautyResources =
        BeautyResources(SodaApplication.getContext())
    private val items = mutableListOf<ContentUiModel>()

    /**
     * These two fields are read by every bind and are also passed to the diff callback as the old
     * appearance values.
     */
    private var blackTheme = false
    private var aspectRatioType = AspectRatioType.THREE_TO_FOUR

    /**
     * Needed by normal rows for image and text lookup; while it is null, onBindViewHolder leaves
     * normal rows unbound.
     */
    private var selectedMakeup: Makeup? = null

    private var itemSelectedListener: OnItemSelectedListener? = null

    /**
     * Old values come from the current fields and new values from the arguments, so the callback
     * can flag rows whose appearance depends on ratio or theme even when the items are unchanged.
     */
    private fun calculateDiffResult(
        newList: MutableList<ContentUiModel>,
        newAspectRatioType: AspectRatioType,
        newBlackTheme: Boolean
    ): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(
            MakeupContentDiffCallback(
                oldList = items.toList(),
                newList = newList,
                oldRatio = aspectRatioType,
                newRatio = newAspectRatioType,
                oldIsBlackTheme = blackTheme,
                newIsBlackTheme = newBlackTheme
            )
        )
    }

    fun setItemSelectedListener(listener: OnItemSelectedListener) {
        itemSelectedListener = listener
    }

    fun setMakeup(makeup: Makeup) {
        selectedMakeup = makeup
    }

    /**
     * The diff is computed before the field is updated so the old ratio is still visible to it;
     * the field is then set before dispatch so that rebinds read the new ratio.
     */
    fun setAspectRatioType(aspectRatioType: AspectRatioType) {
        val diffResult = calculateDiffResult(
            newList = items,
            newAspectRatioType = aspectRatioType,
            newBlackTheme = blackTheme
        )
        this.aspectRatioType = aspectRatioType

        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Follows the same order as setAspectRatioType: diff with the old theme, store the new one,
     * then dispatch.
     */
    fun setBlackTheme(isBlackTheme: Boolean) {
        val diffResult = calculateDiffResult(
            newList = items,
            newAspectRatioType = aspectRatioType,
            newBlackTheme = isBlackTheme
        )
        blackTheme = isBlackTheme

        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Replaces the whole list without a diff, so every row rebinds with no item animations.
     */
    fun submitList(newItems: MutableList<ContentUiModel>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Re-reads the item's downloading state before notifying its position, so the rebind shows the
     * current download indicator.
     */
    fun refreshItem(item: ContentUiModel) {
        item.checkIsDownloading()
        notifyItemChanged(indexOfItem(item))
    }

    /** The makeup panel's name for indexOfItem. */
    fun positionOf(item: ContentUiModel): Int = indexOfItem(item)

    /**
     * Matches by id, so an equal-id copy of an item finds its row; returns -1 when absent.
     */
    fun indexOfItem(item: ContentUiModel): Int {
        return items.indexOfFirst { it.id == item.id }
    }

    fun findByKeyName(keyName: String): ContentUiModel? {
        return items.find { it.keyName == keyName }
    }

    /**
     * Compares a domain Content id against the UI models' ids; returns -1 when none matches.
     */
    fun findPosition(content: Content): Int {
        return items.indexOfFirst { it.id == content.id }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * An item with id 0 gets view type 0 and the none layout, and any other id gets type 1; for
     * example, ids [0, 12, 15] give types [0, 1, 1].
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].id == 0L) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == 0) {
            NoneViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.ep_makeup_none_item,
                    parent,
                    false
                )
            )
        } else {
            NormalViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.ep_makeup_content_item,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The click listener is reset on every bind so it always carries the item now at this
        // position rather than one from a recycled row.
        holder.itemView.setOnClickListener {
            itemSelectedListener?.onItemSelected(item)
        }

        when (holder) {
            is NoneViewHolder -> holder.bind(item, aspectRatioType, blackTheme)
            is NormalViewHolder -> selectedMakeup?.let {
                holder.bind(
                    beautyResourceHelper,
                    it,
                    item,
                    aspectRatioType,
                    blackTheme
                )
            }
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: ContentUiModel)
    }

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class NormalViewHolder(itemView: View) : ViewHolder(itemView) {
        /**
         * The as? cast skips this setup when the root is not a PressedScaleLinearLayout; the
         * callback yields the image group's id.
         */
        init {
            (itemView as? PressedScaleLinearLayout)?.setListener {
                R.id.makeup_content_image_group
            }
        }

        private fun bindImage(
            beautyResourceHelper: BeautyResources,
            makeup: Makeup,
            item: ContentUiModel,
        ) {
            itemView.findViewById<ImageView>(R.id.makeup_content_image)!!.apply {
                // A null or empty thumbnail falls back to a bundled resource picked from the
                // makeup, after clearing a load still pending for the row's previous item.
                // Otherwise the image is loaded by URL through Glide.
                if (item.thumbnail.isNullOrEmpty()) {
                    Glide.with(this).clear(this)
                    setImageResource(item.getImageId(makeup, beautyResourceHelper))
                } else {
                    Glide.with(this)
                        .load(item.thumbnail)
                        .loadIntoView(this, true)
                }
            }

            // The indicator is visible only on the selected row; it shows the reset icon when the
            // content is modified, and the control icon otherwise.
            itemView.findViewById<ImageView>(R.id.makeup_content_selected_view)!!.apply {
                isVisible = item.isSelected
                setImageResource(
                    if (item.isModified) {
                        R.drawable.icon_reset
                    } else {
                        R.drawable.control_icon
                    }
                )
            }

            // Clearing the animation in the else branch keeps a recycled row from still spinning
            // after its new item has finished downloading.
            itemView.findViewById<android.view.View>(R.id.makeup_content_downloading_view)!!.apply {
                if (item.isDownloading) {
                    visibility = android.view.View.VISIBLE
                    startAnimation(
                        AnimationUtils.loadAnimation(
                            itemView.context,
                            R.anim.take_progress_anim
                        )
                    )
                } else {
                    clearAnimation()
                    visibility = android.view.View.GONE
                }
            }
        }

        private fun bindText(
            beautyResourceHelper: BeautyResources,
            makeup: Makeup,
            item: ContentUiModel,
            aspectRatioType: AspectRatioType,
            isBlackTheme: Boolean
        ) {
            val titleV = itemView.findViewById<TextView>(R.id.makeup_content_title)!!
            titleV.text = item.getText(makeup, beautyResourceHelper)
            // A transparent ratio background or the black theme turns the title white; otherwise
            // it is gray_4_3.
            if (aspectRatioType.bgTransparent || isBlackTheme) {
                titleV.setTextColor(AppResources.getColor(android.R.color.white))
            } else {
                titleV.setTextColor(AppResources.getColor(R.color.gray_4_3))
            }
        }

        private fun bindVip(item: ContentUiModel) {
            itemView.findViewById<View>(R.id.makeup_content_vip_badge)!!.isVisible = item.isVipOnly
        }

        fun bind(
            beautyResourceHelper: BeautyResources,
            makeup: Makeup,
            item: ContentUiModel,
            aspectRatioType: AspectRatioType,
            isBlackTheme: Boolean
        ) {
            // Refreshes the downloading flag first, so bindImage reads the current value.
            item.checkIsDownloading()
            bindImage(beautyResourceHelper, makeup, item)
            bindText(beautyResourceHelper, makeup, item, aspectRatioType, isBlackTheme)
            bindVip(item)
        }
    }

    class NoneViewHolder(itemView: View) : ViewHolder(itemView) {
        init {
            (itemView as? PressedScaleLinearLayout)?.setListener {
                R.id.makeup_content_image_group
            }
        }

        /**
         * On a transparent background or in the black theme the none row uses the light icon;
         * otherwise it uses the gray one.
         */
        private fun bindImage(item: ContentUiModel, aspectRatioType: AspectRatioType, isBlackTheme: Boolean) {
            itemView.findViewById<ImageView>(R.id.makeup_content_image)!!.apply {
                if (aspectRatioType.bgTransparent || isBlackTheme) {
                    setImageResource(R.drawable.makeup_none_icon)
                } else {
                    setImageResource(R.drawable.makeup_none_gray)
                }
            }

            itemView.findViewById<android.view.View>(R.id.makeup_content_selected_view)!!.isVisible =
                item.isSelected
        }

        private fun bindText(item: ContentUiModel, aspectRatioType: AspectRatioType, isBlackTheme: Boolean) {
            itemView.findViewById<TextView>(R.id.makeup_content_title)!!.apply {
                setText(R.string.makeup_none)
                // Selection takes priority over the theme: a selected none row is point2 even in
                // the black theme, and only an unselected row picks white or gray.
                if (item.isSelected) {
                    setTextColor(AppResources.getColor(R.color.point2))
                } else if(aspectRatioType.bgTransparent || isBlackTheme) {
                    setTextColor(AppResources.getColor(android.R.color.white))
                } else {
                    setTextColor(AppResources.getColor(R.color.gray_4_3))
                }
            }
        }

        fun bind(item: ContentUiModel, aspectRatioType: AspectRatioType, isBlackTheme: Boolean) {
            bindImage(item, aspectRatioType, isBlackTheme)
            bindText(item, aspectRatioType, isBlackTheme)
        }
    }

    companion object
}
