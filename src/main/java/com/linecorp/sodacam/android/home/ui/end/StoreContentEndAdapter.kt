/*
 * Fills a store item's end page. setItems replaces the rows, and each row's StoreEndViewType
 * ordinal becomes its RecyclerView view type. onCreateViewHolder turns that ordinal back into the
 * enum to inflate the matching binding and holder. onBindViewHolder hands the row and the shared
 * image loader to the holder's bind.
 */
package com.linecorp.sodacam.android.home.ui.end

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndBeforeAfterImageBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndEffectTopBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndFilterTopBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndImageBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndMarginBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndSnsBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndTextBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndTextDescBinding
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndVideoBinding

/**
 * The rows of a store item's end page (StoreContentEndFragment): one holder per StoreEndViewType,
 * each binding its StoreEndItem with the screen's image loader. A creator's SNS row reports its
 * tap through the listener.
 */
class StoreContentEndAdapter(
    private val requestManager: RequestManager?,
    private val listener: ResultCallback
) : RecyclerView.Adapter<StoreContentEndViewHolder>() {

    /**
     * The adapter owns this list. setItems copies the caller's elements into it, so later changes
     * to the caller's list reach the screen only through another setItems.
     */
    private val items = ArrayList<StoreEndItem>()

    fun setItems(list: List<StoreEndItem>) {
        items.clear()
        items.addAll(list)
        // The whole list is replaced with no diffing, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The ordinal is used only inside this adapter, and onCreateViewHolder reads it back through
     * the same enum, so reordering the enum's constants stays consistent.
     */
    override fun getItemViewType(position: Int): Int = items[position].viewType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreContentEndViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // values()[viewType] undoes ordinal. Because the when must cover every constant to return
        // a holder, a new StoreEndViewType will not compile until it gets a branch here.
        return when (StoreEndViewType.values()[viewType]) {
            StoreEndViewType.FILTER_TOP -> FilterTopViewHolder(ItemStoreEndFilterTopBinding.inflate(inflater, parent, false))
            StoreEndViewType.EFFECT_TOP -> EffectTopViewHolder(ItemStoreEndEffectTopBinding.inflate(inflater, parent, false))
            StoreEndViewType.IMAGE -> ImageViewHolder(ItemStoreEndImageBinding.inflate(inflater, parent, false))
            StoreEndViewType.BEFORE_AFTER_IMAGE -> BeforeAfterImageViewHolder(ItemStoreEndBeforeAfterImageBinding.inflate(inflater, parent, false))
            StoreEndViewType.TITLE -> TitleViewHolder(ItemStoreEndTextBinding.inflate(inflater, parent, false))
            StoreEndViewType.DESC -> DescTextViewHolder(ItemStoreEndTextDescBinding.inflate(inflater, parent, false))
            StoreEndViewType.MARGIN -> MarginViewHolder(ItemStoreEndMarginBinding.inflate(inflater, parent, false))
            // Only the SNS row receives the listener; no other holder reports back.
            StoreEndViewType.SNS -> SNSViewHolder(ItemStoreEndSnsBinding.inflate(inflater, parent, false), listener)
            StoreEndViewType.VIDEO -> VideoViewHolder(ItemStoreEndVideoBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: StoreContentEndViewHolder, position: Int) {
        // requestManager may be null, so each holder's bind has to accept a missing loader.
        holder.bind(items[position], requestManager)
    }

    /** A video row: the item's clip in a looping, muted video view sized to the row. */
    class VideoViewHolder(binding: ItemStoreEndVideoBinding) : StoreContentEndViewHolder(binding.root) {
        /**
         * The video view is built in code and added to the row's root, which is cast to ViewGroup.
         * It fills the row's width and takes its height from the video.
         */
        private val videoView = VideoView(binding.root.context).also {
            (binding.root as ViewGroup).addView(
                it,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }

        override fun bind(item: StoreEndItem, requestManager: RequestManager?) {
            // A row of any other item type leaves the video view untouched.
            if (item is StoreEndItem.Video) {
                // The prepared listener is set before the URI, so it is in place when preparation
                // finishes. It loops the clip, sets both channels to volume 0 and starts playback.
                videoView.setOnPreparedListener { player ->
                    player.isLooping = true
                    player.setVolume(0f, 0f)
                    player.start()
                }
                videoView.setVideoURI(Uri.parse(item.videoPath))
            }
        }
    }
}
