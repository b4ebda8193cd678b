/*
 * Compares skin retouch items for a RecyclerView differ, treating two rows as the same item when
 * their key names match.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model

import androidx.recyclerview.widget.DiffUtil
import unnamed.SkinRetouchItem

class EPSkinRetouchItemDiff : DiffUtil.ItemCallback<SkinRetouchItem>() {
    override fun areItemsTheSame(oldItem: SkinRetouchItem, newItem: SkinRetouchItem): Boolean {
        return oldItem.keyName == newItem.keyName
    }

    /**
     * Once matched by key name, a row counts as changed when any other field differs, so it is
     * rebound rather than removed and reinserted.
     */
    override fun areContentsTheSame(oldItem: SkinRetouchItem, newItem: SkinRetouchItem): Boolean {
        return oldItem == newItem
    }
}
