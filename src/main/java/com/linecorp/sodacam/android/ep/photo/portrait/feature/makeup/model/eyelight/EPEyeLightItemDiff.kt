/*
 * Supplies the DiffUtil callbacks that a RecyclerView list uses to compare eye-light items, with
 * content sameness decided by the items' own equality.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.model.eyelight

import androidx.recyclerview.widget.DiffUtil
import com.fendezo.common.beauty.domain.model.EyeLight as EyeLightItem

class EPEyeLightItemDiff : DiffUtil.ItemCallback<EyeLightItem>() {
    override fun areItemsTheSame(oldItem: EyeLightItem, newItem: EyeLightItem): Boolean {
        throw NullPointerException()
    }

    override fun areContentsTheSame(oldItem: EyeLightItem, newItem: EyeLightItem): Boolean {
        // Equal items count as unchanged, so DiffUtil skips rebinding them.
        return oldItem == newItem
    }
}
