/*
 * Supplies generative-fill items to the list. onCreateViewHolder builds each holder with the
 * shared listener, and onBindViewHolder hands the item at a position to that holder.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.list

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model.EPGenerativeFillItem
import unnamed.EPGenerativeFillListener

/**
 * Diffs lists with EPGenerativeFillItem.Diff. Every holder shares one listener, which
 * handles clicks and supplies selection state.
 */
internal class EPGenerativeFillItemAdapter(
    private val listener: EPGenerativeFillListener
)
    : ListAdapter<EPGenerativeFillItem, EPGenerativeFillItemViewHolder>(EPGenerativeFillItem.Diff) {

    /**
     * Binding only sets content. The holder applies the selection tint in onLifecycleAttached, not
     * here.
     */
    override fun onBindViewHolder(holder: EPGenerativeFillItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPGenerativeFillItemViewHolder {
        return EPGenerativeFillItemViewHolder(parent, listener)
    }
}
