/*
 * Displays the retouch menu as a diffed list of BeautyItem2 rows, comparing rows with
 * BeautyItem2.diff, and gives each row the shared click listener. It also offers lookups into the
 * current list by position, category or item identity.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.list.menu

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import unnamed.BeautyItem2
import unnamed.RetouchAutoMenuListener as OnItemClickListener

class EPRetouchAutoAdapter(
    private val listener: OnItemClickListener
) : ListAdapter<BeautyItem2, EPRetouchAutoViewHolder>(
    BeautyItem2.diff
) {

    fun getBeautyAt(position: Int): Beauty = getItem(position).beauty

    /**
     * Returns the first item of the given category, skipping any whose keyName is "onetouch" in
     * any letter case; null if no item matches.
     */
    fun findItemByCategory(categoryType: CategoryType): BeautyItem2? {
        return currentList.firstOrNull {
            it.beauty.category == categoryType && !it.beauty.keyName.equals("onetouch", true)
        }
    }

    /**
     * Matches with the diff's areItemsTheSame rather than equals, so it still finds an item whose
     * contents changed; returns -1 if absent.
     */
    fun indexOfItem(item: BeautyItem2): Int {
        return currentList.indexOfFirst {
            BeautyItem2.diff.areItemsTheSame(it, item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): EPRetouchAutoViewHolder = EPRetouchAutoViewHolder(parent, listener)

    override fun onBindViewHolder(
        holder: EPRetouchAutoViewHolder, position: Int
    ) = holder.bind(getItem(position))
}
