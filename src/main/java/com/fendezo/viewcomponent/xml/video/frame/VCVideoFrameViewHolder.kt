/*
 * Binds one frame item. It sets the thumbnail width, asks the supplied resolver for the item's
 * file, and loads that file through Glide with a rotation transform. When the frame is not
 * extracted or its file does not exist, it clears the view instead. The resolver decides where
 * files live, and this holder only checks that they exist.
 */
package com.fendezo.viewcomponent.xml.video.frame

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.fendezo.viewcomponent.xml.databinding.ItemVcVideoFrameBinding

import java.io.File

import unnamed.RotationTransformation

class VCVideoFrameViewHolder(
    parent: ViewGroup,
    private val requestManager: RequestManager,
    private val listener: FrameFileResolver,
    private val binding: ItemVcVideoFrameBinding = ItemVcVideoFrameBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(frameWidth: Int, rotation: Float, data: VideoFrameItem.Item) {
        binding.run {
            // The same guard as in the spacer holder: layout params are reassigned only when the
            // width really changes.
            if (frame.layoutParams.width != frameWidth) {
                val lp = frame.layoutParams
                lp.width = frameWidth
                frame.layoutParams = lp
            }

            val file = listener.resolveFile(data)
            // The file is resolved for every item, but the image loads only when both conditions
            // hold.
            if (data.extracted && file.exists()) {
                requestManager.load(file)
                    .transform(RotationTransformation(rotation))
                    .into(frame)
            } else {
                // Clearing cancels any Glide request left from an earlier bind of this recycled
                // holder, so an old frame cannot arrive after the view was emptied.
                requestManager.clear(frame)
                frame.setImageDrawable(null)
            }
        }
    }

    /**
     * Called once per bind for every frame item, whether extracted or not.
     */
    interface FrameFileResolver {
        fun resolveFile(item: VideoFrameItem.Item): File
    }
}
