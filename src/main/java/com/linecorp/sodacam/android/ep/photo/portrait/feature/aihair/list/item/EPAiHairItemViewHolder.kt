/*
 * Binds one AI hair tile: it loads the thumbnail with Glide, shows the name and VIP badge, and
 * reports clicks with the adapter position. While its lifecycle is attached, the holder follows
 * two FlowSource flows. One toggles the selection overlay; the other maps a StickerReadyStatus to
 * the downloading, retry and new badges. The status block also rewrites the VIP badge, so once a
 * status arrives it overrides the visibility set in bindItem.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.list.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoAiHairBinding
import com.fendezo.common.scp.model.StickerReadyStatus
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.AiHairItem
import unnamed.FlowSource
import unnamed.setOnClick as setOnClickAction
import unnamed.setVisible as setSelectedState

class EPAiHairItemViewHolder(
    parent: ViewGroup,
    private val requestManager: RequestManager,
    private val listener: FlowSource,
    private val binding: ItemEditPhotoAiHairBinding = ItemEditPhotoAiHairBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) : LifecycleViewHolder<AiHairItem>(binding.root) {

    init {
        // This makes the root clip its children to its outline; it is set once here because it
        // does not depend on the item.
        binding.root.clipToOutline = true
    }

    fun bindItem(item: AiHairItem) {
        super.bind(item)

        // Glide's into clears any earlier request on this ImageView, so a recycled holder stops
        // loading the previous item's thumbnail.
        requestManager
            .load(item.thumbnailUrl)
            .into(binding.imgThumbnail)

        // This is the starting VIP visibility; the status block hides it whenever the new badge is
        // shown.
        binding.vipBadge.visibility = if (item.isVip) View.VISIBLE else View.GONE

        binding.txtName.text = item.name

        binding.root.setOnClickAction { onItemClicked(item, it) }
    }

    private fun onItemClicked(item: AiHairItem, view: View) {
        // The position is read at click time and can be NO_POSITION (-1) if the holder has left
        // the adapter.
        listener.updateItem(item, absoluteAdapterPosition)
    }

    override fun onLifecycleAttached(
        holderScope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        item: AiHairItem
    ) {
        // The emitted value is cast to Boolean before it toggles the selection overlay.
        listener.observeItem(item).collectWithReceiver(
            holderScope,
            lifecycleOwner,
            value = false,
            block = {
                binding.selectedView.setSelectedState(it as Boolean)
            })

        // defaultBlock hides only the three status badges and leaves the VIP badge as bindItem set
        // it. In block, the new badge needs both an initial status and isNew at the current time.
        listener.observeAll(item).collectWithDefaultFunction(
            holderScope,
            lifecycleOwner,
            defaultBlock = {
                binding.downloadingIcon.visibility = View.GONE
                binding.retryIcon.visibility = View.GONE
                binding.newBadge.visibility = View.GONE
            },
            block = { status ->
                status as StickerReadyStatus
                binding.downloadingIcon.visibility = if (status.downloading()) View.VISIBLE else View.GONE

                binding.retryIcon.visibility = if (status.isFailed()) View.VISIBLE else View.GONE

                val isNew = status.isInitial() && item.isNew(System.currentTimeMillis())
                binding.newBadge.visibility = if (isNew) View.VISIBLE else View.GONE

                // The new badge takes precedence over the VIP badge
                binding.vipBadge.visibility = if (!isNew && item.isVip) View.VISIBLE else View.GONE
            }
        )
    }
}
