/*
 * Maps each EPDslrMenu to one of two strength-bar rows by its option: Strength gets view type 1
 * and Slider gets 2, and any other option throws. onCreateViewHolder turns that type back into a
 * holder that shares the adapter's listener, and onBindViewHolder hands the item to whichever
 * holder came back. EPDslrMenu.diffCallback decides how list updates are diffed.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.list.option

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrMenu
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrOption
import unnamed.EPDslrOptionListener

internal class EPDslrOptionAdapter(
    private val listener: EPDslrOptionListener,
): ListAdapter<EPDslrMenu, RecyclerView.ViewHolder>(
    EPDslrMenu.diffCallback
) {

    /**
     * The numbers 1 and 2 must match the branches in onCreateViewHolder, or the throw there is
     * reached.
     */
    override fun getItemViewType(position: Int): Int = when(getItem(position).option) {
        EPDslrOption.Strength -> 1
        EPDslrOption.Slider -> 2
        else -> throw RuntimeException("알 수 없는 ViewType 입니다.")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        // A holder of any other class is left unbound.
        when (holder) {
            is EPDslrOptionStrengthViewHolder -> {
                holder.bind(item = item)
            }
            is EPDslrOptionSliderViewHolder -> {
                holder.bind(item = item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            1 -> {
                EPDslrOptionStrengthViewHolder(parent = parent, listener = listener)
            }
            2 -> {
                EPDslrOptionSliderViewHolder(parent = parent, listener = listener)
            }
            else -> {
                throw RuntimeException("알 수 없는 ViewType 입니다.")
            }
        }
    }

    companion object

}
