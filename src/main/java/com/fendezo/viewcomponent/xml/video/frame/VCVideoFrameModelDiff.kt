/*
 * Tells DiffUtil how to match and compare entries of the frame list. The header and footer each
 * match only their own kind and never count as changed. Frame items match on frame time, duration
 * and the extracted flag, and they compare on full data-class equality.
 */
package com.fendezo.viewcomponent.xml.video.frame

import androidx.recyclerview.widget.DiffUtil

class VCVideoFrameModelDiff : DiffUtil.ItemCallback<VideoFrameItem>() {

    override fun areItemsTheSame(oldItem: VideoFrameItem, newItem: VideoFrameItem): Boolean {
        return when {
            oldItem is VideoFrameItem.Header && newItem is VideoFrameItem.Header -> true
            oldItem is VideoFrameItem.Footer && newItem is VideoFrameItem.Footer -> true
            oldItem is VideoFrameItem.Item && newItem is VideoFrameItem.Item -> {
                // Because extracted is part of identity, a frame whose extraction finishes is
                // reported as a removal plus an insertion, not as a change.
                oldItem.frameTimeMicros == newItem.frameTimeMicros &&
                    oldItem.durationMs == newItem.durationMs &&
                    oldItem.extracted == newItem.extracted
            }
            else -> false
        }
    }

    override fun areContentsTheSame(oldItem: VideoFrameItem, newItem: VideoFrameItem): Boolean {
        return when {
            oldItem is VideoFrameItem.Header && newItem is VideoFrameItem.Header -> true
            oldItem is VideoFrameItem.Footer && newItem is VideoFrameItem.Footer -> true
            // Data-class equality also covers frameFileName, the one field not checked in
            // areItemsTheSame.
            oldItem is VideoFrameItem.Item && newItem is VideoFrameItem.Item -> oldItem == newItem
            else -> false
        }
    }
}
