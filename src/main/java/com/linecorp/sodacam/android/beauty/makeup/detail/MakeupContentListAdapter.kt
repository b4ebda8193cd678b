/*
 * Feeds a RecyclerView of makeup content tiles, using a "none" tile for the item whose id is 0 and
 * a normal tile for every other item. The adapter holds the item list, the current Makeup, the
 * aspect ratio and the quality flag, and passes them into each holder's bind. The setters for
 * items, aspect ratio and quality each trigger a full rebind through notifyDataSetChanged, but
 * setMakeup does not. Normal tiles are bound only once a Makeup has been set, so setMakeup must be
 * called before the next rebind for those tiles to show content.
 */
package com.linecorp.sodacam.android.beauty.makeup.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.view.widget.PressedScaleLinearLayout
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.soda.android.R

import unnamed.AppResources
import unnamed.loadIntoView

/**
 * Picks the holder type from the item id, then binds it with the adapter-wide state, so changing
 * that state needs a rebind to show on screen.
 */
class MakeupContentListAdapter : RecyclerView.Adapter<MakeupContentListAdapter.ViewHolder>() {
    private val items: MutableList<ContentUiModel> = mutableListOf()
    private var makeup: Makeup? = null
    /**
     * Built once from the application context and handed to normal holders, which use it to
     * resolve fallback images and titles.
     */
    private val beautyResourceHelper = BeautyResources(SodaApplication.getContext())
    private var isHighQuality = false
    /**
     * Together with isHighQuality, this decides whether tiles use the gray styling: gray only when
     * the ratio's background is not transparent and high quality is off.
     */
    private var aspectRatioType = AspectRatioType.THREE_TO_FOUR

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemSelected(contentListItem: ContentUiModel)
    }

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The click listener is reassigned on every bind, so a recycled view always reports the
        // item at its current position. With no listener registered, clicks do nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemSelected(item)
        }
        if (holder is NoneViewHolder) {
            holder.bind(item, aspectRatioType, isHighQuality)
        } else if (holder is NormalViewHolder) {
            // While makeup is null, a normal holder is not rebound and keeps whatever it last
            // showed.
            makeup?.let {
                holder.bind(beautyResourceHelper, it, item, aspectRatioType, isHighQuality)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == VIEW_TYPE_NONE) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.makeup_none_item, parent, false)
            NoneViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.makeup_content_item, parent, false)
            NormalViewHolder(view)
        }
    }

    /**
     * Returns the first item with a matching key name, or null if none matches.
     */
    fun findByKeyName(keyName: String): ContentUiModel? =
        items.firstOrNull { it.keyName == keyName }

    /**
     * Matches by id and returns -1 when the content is not in the list.
     */
    fun findPosition(content: Content): Int =
        items.indexOfFirst { it.id == content.id }

    override fun getItemCount(): Int =
        items.size

    /**
     * A null selection gives -1. The search runs on a copy of the list, so it gives the same index
     * as a direct search of items.
     */
    fun getItemPosition(selectedItem: Content?): Int =
        selectedItem?.let { value ->
            items.toMutableList().indexOfFirst { it.id == value.id }
        } ?: -1

    /**
     * Only id 0L maps to the none tile. For example, an item with id 0 gets VIEW_TYPE_NONE and an
     * item with id 5 gets VIEW_TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position].id) {
            0L -> VIEW_TYPE_NONE
            else -> VIEW_TYPE_NORMAL
        }

    fun setAspectRatioType(aspectRatioType: AspectRatioType) {
        this.aspectRatioType = aspectRatioType
        notifyDataSetChanged()
    }

    fun setIsHighQuality(isHighQuality: Boolean) {
        this.isHighQuality = isHighQuality
        notifyDataSetChanged()
    }

    fun setItems(newItems: List<ContentUiModel>) {
        items.run {
            clear()
            addAll(newItems)
        }
        notifyDataSetChanged()
    }

    /**
     * This only stores the value. Tiles pick it up on the next rebind caused by another setter.
     */
    fun setMakeup(makeup: Makeup) {
        this.makeup = makeup
    }

    class NoneViewHolder(itemView: View) : ViewHolder(itemView) {
        /**
         * The lambda returns the id of the image group view.
         */
        init {
            (itemView as? PressedScaleLinearLayout)?.setListener { R.id.makeup_content_image_group }
        }

        fun bind(
            item: ContentUiModel,
            aspectRatioType: AspectRatioType,
            isHighQuality: Boolean
        ) {
            bindImage(item, aspectRatioType, isHighQuality)
            bindText(item, aspectRatioType, isHighQuality)
        }

        private fun bindImage(
            item: ContentUiModel, aspectRatioType: AspectRatioType,
            isHighQuality: Boolean
        ) {
            itemView.findViewById<ImageView>(R.id.makeup_content_image)!!.apply {
                // The gray icon is used only when both conditions hold. A non-transparent
                // background with quality off gives gray; if either flag is true, the regular icon
                // is used.
                if (!aspectRatioType.bgTransparent && !isHighQuality) {
                    setImageResource(R.drawable.makeup_none_gray)
                } else {
                    setImageResource(R.drawable.makeup_none_icon)
                }
            }
            itemView.findViewById<View>(R.id.makeup_content_selected_view)!!.run {
                visibility = when (item.isSelected) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
            }
        }

        private fun bindText(
            item: ContentUiModel, aspectRatioType: AspectRatioType,
            isHighQuality: Boolean
        ) {
            itemView.findViewById<TextView>(R.id.makeup_content_title)!!.apply {
                setText(R.string.makeup_none)
                // Selection is checked first, so a selected none tile is tinted point2 even when
                // the gray styling would apply.
                when {
                    item.isSelected -> {
                        setTextColor(AppResources.getColor(R.color.point2))
                    }
                    !aspectRatioType.bgTransparent && !isHighQuality -> {
                        setTextColor(AppResources.getColor(R.color.gray_4_3))
                    }
                    else -> {
                        setTextColor(AppResources.getColor(android.R.color.white))
                    }
                }
            }
        }
    }

    class NormalViewHolder(itemView: View) : ViewHolder(itemView) {
        init {
            (itemView as? PressedScaleLinearLayout)?.setListener { R.id.makeup_content_image_group }
        }

        fun bind(
            beautyResourceHelper: BeautyResources, makeup: Makeup,
            item: ContentUiModel,
            aspectRatioType: AspectRatioType,
            isHighQuality: Boolean
        ) {
            // This runs before bindImage, which reads item.isDownloading to show or hide the
            // progress view.
            item.checkIsDownloading()

            bindImage(beautyResourceHelper, makeup, item)
            bindText(beautyResourceHelper, makeup, item, aspectRatioType, isHighQuality)
            bindVip(item)
        }

        private fun bindImage(
            beautyResourceHelper: BeautyResources, makeup: Makeup,
            item: ContentUiModel
        ) {
            itemView.findViewById<ImageView>(R.id.makeup_content_image)!!.apply {
                // A non-empty thumbnail is loaded through Glide. A null or empty thumbnail falls
                // back to a drawable resolved from the makeup and the resource helper.
                if (!item.thumbnail.isNullOrEmpty()) {
                    Glide.with(this).load(item.thumbnail).loadIntoView(this, true)
                } else {
                    setImageResource(item.getImageId(makeup, beautyResourceHelper))
                }
            }
            itemView.findViewById<View>(R.id.makeup_content_selected_view)!!.run {
                visibility = when (item.isSelected) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
            }
            itemView.findViewById<View>(R.id.makeup_content_downloading_view)!!.apply {
                if (item.isDownloading) {
                    visibility = View.VISIBLE
                    // The progress animation is loaded and started again on every bind while the
                    // item is downloading.
                    startAnimation(
                        AnimationUtils.loadAnimation(
                            itemView.context,
                            R.anim.take_progress_anim
                        )
                    )
                } else {
                    visibility = View.GONE
                }
            }
        }

        private fun bindText(
            beautyResourceHelper: BeautyResources, makeup: Makeup,
            item: ContentUiModel, aspectRatioType: AspectRatioType,
            isHighQuality: Boolean
        ) {
            itemView.findViewById<TextView>(R.id.makeup_content_title)!!.apply {
                text = item.getText(makeup, beautyResourceHelper)

                // Unlike the none tile, the title color does not depend on selection; only the
                // background and quality flags decide it.
                when {
                    !aspectRatioType.bgTransparent && !isHighQuality -> {
                        setTextColor(AppResources.getColor(R.color.gray_4_3))
                    }
                    else -> {
                        setTextColor(AppResources.getColor(android.R.color.white))
                    }
                }
            }
        }

        private fun bindVip(item: ContentUiModel) {
            itemView.findViewById<View>(R.id.makeup_content_vip_badge)!!.apply {
                // The badge is shown only for VIP-only items and hidden otherwise, so recycled
                // views do not keep a stale badge.
                visibility = when (item.isVipOnly) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * onCreateViewHolder compares only against VIEW_TYPE_NONE, so any other view type gets the
         * normal layout.
         */
        const val VIEW_TYPE_NONE = 0

        const val VIEW_TYPE_NORMAL = 1
    }
}
