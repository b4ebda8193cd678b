/*
 * Feeds brush configs to a RecyclerView through ListAdapter diffing, and moves the enabled flag
 * from one config to another by submitting an edited list.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch.brush

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.linecorp.sodacam.android.sodacam.databinding.CommonBrushSizeBinding

import unnamed.BrushConfig

class RetouchBrushAdapter : ListAdapter<BrushConfig, BrushViewHolder>(

    BrushConfigDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrushViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val binding = CommonBrushSizeBinding.inflate(
            inflater, parent, false
        )
        return BrushViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BrushViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    // 아이템의 총 개수 반환
    override fun getItemCount() = currentList.size

    // viewModel 을 이용해서 인덱스를 서치한다.
    fun indexOf2(viewModel: BrushConfig): Int {
        return currentList.indexOf(viewModel)
    }

    /**
     * Lookups match by equals against the current list, so each argument must equal a stored item,
     * enabled flag included; an item that is not found is skipped, while a found before item is
     * disabled and a found after item is enabled.
     */
    fun updateSelection(beforeItem : BrushConfig, afterItem : BrushConfig) {
        // This works on a copy because ListAdapter's current list cannot be changed in place.
        val currentList = currentList.toMutableList()

        val indexOfBefore = indexOf2(beforeItem)

        if(indexOfBefore != -1){
            currentList[indexOfBefore] = beforeItem.copy(enabled = false)
        }

        val indexOfAfter = indexOf2(afterItem)
        if (indexOfAfter != -1) {
            currentList[indexOfAfter] = afterItem.copy(enabled = true)
        }
        submitList(currentList)
    }
}
