/*
 * Shows video frame items in a RecyclerView: frame items get frame views, and header and footer
 * items get blank spacer views. Frame width, spacer width and rotation are adapter-wide values
 * that are 0 until their setters are called. A real change to any of them refreshes every row, and
 * onBindViewHolder hands the current values to each holder. List contents are diffed by
 * ListAdapter using VideoFrameItem.MODEL_DIFF.
 */
package com.fendezo.viewcomponent.xml.video.frame

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager

/**
 * Full refreshes are used because these settings are not part of the items, so diffing cannot
 * detect them.
 */
@SuppressLint("NotifyDataSetChanged")
class VCVideoFrameAdapter(
    private val requestManagerProducer: () -> RequestManager,
    private val listener: VCVideoFrameViewHolder.FrameFileResolver
) : ListAdapter<VideoFrameItem, RecyclerView.ViewHolder>(VideoFrameItem.MODEL_DIFF) {

    companion object {
        private const val TYPE_SPACE = 1
        private const val TYPE_FRAME = 2
    }

    private var spaceWidth = 0
    private var frameWidth = 0
    private var rotation = 0f

    fun setRotation(rotation: Float) {
        // Returning on an equal value avoids a needless rebind of every row.
        if (this.rotation == rotation) return
        this.rotation = rotation
        notifyDataSetChanged()
    }

    fun setFrameWidth(width: Int) {
        if (frameWidth != width) {
            frameWidth = width
            notifyDataSetChanged()
        }
    }

    fun setSpaceWidth(width: Int) {
        if (spaceWidth != width) {
            spaceWidth = width
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when needs no else only because it covers every VideoFrameItem subtype.
        return when (val item = getItem(position)) {
            is VideoFrameItem.Item -> TYPE_FRAME
            is VideoFrameItem.Header,
            is VideoFrameItem.Footer -> TYPE_SPACE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when {
            // A holder and item of mismatched kinds bind nothing.
            holder is VCVideoFrameViewHolder && item is VideoFrameItem.Item -> {
                holder.bind(frameWidth, rotation, item)
            }
            // Space rows get the shared width only when the item reports isHeaderOrFooter().
            // Any other space item leaves the holder as it was.
            holder is VCVideoFrameSpaceViewHolder && item.isHeaderOrFooter() -> {
                holder.setSpaceWidth(spaceWidth)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            TYPE_SPACE -> VCVideoFrameSpaceViewHolder(parent)
            // Each new frame holder calls the producer for its own RequestManager.
            TYPE_FRAME -> VCVideoFrameViewHolder(parent, requestManagerProducer(), listener)
            else -> throw IllegalArgumentException("알 수 없는 viewType 입니다")
        }
    }
}
