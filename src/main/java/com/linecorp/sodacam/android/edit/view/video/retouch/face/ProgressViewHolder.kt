/*
 * Shows a progress row as a percentage label; bind casts the item and hands it to setProgress,
 * which can also be called directly.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch.face

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.sodacam.databinding.ItemVideoEditRetouchProgressBinding
import unnamed.ProgressItem
import unnamed.RetouchItem

@StabilityInferred(parameters = 0)
class ProgressViewHolder(private val binding: ItemVideoEditRetouchProgressBinding) :
    BaseRetouchViewHolder(binding.root) {
    override fun bind(item: RetouchItem) {
        setProgress(item as ProgressItem)
    }

    fun setProgress(progressItem: ProgressItem) {
        // A progress of 42 is shown as "42%"; no clamping or formatting is applied.
        binding.progressTextView.text = progressItem.progress.toString() + "%"
    }
}
