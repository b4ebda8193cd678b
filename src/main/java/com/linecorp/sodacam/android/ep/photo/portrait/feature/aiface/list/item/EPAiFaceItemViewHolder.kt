/*
 * One AI face thumbnail row. bindItem loads the image through the Glide RequestManager, fills the
 * name and VIP badge and reports clicks with the adapter position. onLifecycleAttached then
 * collects two listener flows in the holder scope: the selected flag toggles the selection
 * overlay, and the download status drives the downloading, retry and new badges. The status
 * handler also rewrites the VIP badge set in bindItem, so both places must follow the same rule.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.list.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoAiHairBinding
import com.fendezo.common.scp.model.StickerReadyStatus
import com.fendezo.viewcomponent.xml.utils.viewholder.LifecycleViewHolder
import kotlinx.coroutines.CoroutineScope
import unnamed.AiFaceItem
import unnamed.AiFaceItemListener
import unnamed.setOnClick as setOnClickAction
import unnamed.setVisible

class EPAiFaceItemViewHolder(
    parent: ViewGroup,
    private val requestManager: RequestManager,
    private val listener: AiFaceItemListener,
    private val binding: ItemEditPhotoAiHairBinding = ItemEditPhotoAiHairBinding.inflate(LayoutInflater.from(parent.context), parent, false),
) : LifecycleViewHolder<AiFaceItem>(binding.root) {

    init {
        // Clips children to the root's outline shape so the thumbnail does not draw past it.
        binding.root.setClipToOutline(true)
    }

    fun bindItem(item: AiFaceItem) {
        super.bind(item)

        requestManager.load(item.imageUrl).into(binding.imgThumbnail)
        binding.vipBadge.visibility = if (item.isVip) View.VISIBLE else View.GONE
        binding.txtName.text = item.title
        binding.root.setOnClickAction { view -> onItemClicked(item, view) }
    }

    private fun onItemClicked(item: AiFaceItem, view: View) {
        listener.onItemClick(item, absoluteAdapterPosition)
    }

    override fun onLifecycleAttached(holderScope: CoroutineScope, lifecycleOwner: LifecycleOwner, item: AiFaceItem) {
        listener.isSelected(item).collectWithReceiver(holderScope, lifecycleOwner, value = false) { selected ->
            selected as Boolean
            binding.selectedView.setVisible(selected)
        }
        // The defaultBlock hides the downloading, retry and new badges but leaves the VIP badge as
        // bindItem set it.
        listener.downloadState(item).collectWithDefaultFunction(
            holderScope,
            lifecycleOwner,
            defaultBlock = {
                binding.downloadingIcon.visibility = View.GONE
                binding.retryIcon.visibility = View.GONE
                binding.newBadge.visibility = View.GONE
            }
        ) { status ->
            status as StickerReadyStatus
            binding.downloadingIcon.visibility = if (status.downloading()) View.VISIBLE else View.GONE
            binding.retryIcon.visibility = if (status.isFailed()) View.VISIBLE else View.GONE
            // The new badge shows only in the initial status for an item that isNew at the current
            // time; e.g. a VIP item in that state shows the new badge and hides the VIP badge.
            val showNewBadge = status.isInitial() && item.isNew(System.currentTimeMillis())
            binding.newBadge.visibility = if (showNewBadge) View.VISIBLE else View.GONE
            // The new badge takes the place of the VIP badge
            binding.vipBadge.visibility = if (!showNewBadge && item.isVip) View.VISIBLE else View.GONE
        }
    }
}
