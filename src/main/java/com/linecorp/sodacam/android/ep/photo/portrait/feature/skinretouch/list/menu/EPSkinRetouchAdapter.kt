/*
 * Shows skin retouch items in a RecyclerView through ListAdapter, which diffs each submitted list
 * with SkinRetouchItem.diffCallback. It offers lookups by position, by category and by item
 * identity over currentList. Every view holder receives the same listener. The second group of
 * methods only forwards to the first group under the names the skin retouch screen uses.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.menu

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import unnamed.SkinRetouchItem
import unnamed.SkinRetouchListener

internal class EPSkinRetouchAdapter(
    private val listener: SkinRetouchListener,
) : ListAdapter<SkinRetouchItem, EPSkinRetouchViewHolder>(SkinRetouchItem.diffCallback) {

    fun getBeautyAt(position: Int): Beauty {
        return getItem(position).beauty
    }

    /**
     * Returns the first item of the category in list order and skips the one-touch entry, whose
     * keyName is compared ignoring case; returns null when nothing matches.
     */
    fun findItemByCategory(categoryType: CategoryType): SkinRetouchItem? {
        return currentList.find {
            val beauty = it.beauty
            beauty.category == categoryType && !beauty.keyName.equals("onetouch", ignoreCase = true)
        }
    }

    /**
     * Matches by diffCallback identity rather than by equality, so an item whose values changed
     * still finds its slot; returns -1 when the item is absent.
     */
    fun findPosition(item: SkinRetouchItem): Int {
        return currentList.indexOfFirst {
            SkinRetouchItem.diffCallback.areItemsTheSame(it, item)
        }
    }

    /**
     * Any exception from getItem, such as an out-of-range position while the list is changing, is
     * reported as not available instead of propagating.
     */
    fun isItemAvailable(position: Int): Boolean {
        return try {
            getItem(position).isAvailable
        } catch (e: Throwable) {
            false
        }
    }

    // ---- The skin retouch screen's names for the same lookups ----

    fun canCenterSnap(position: Int): Boolean = isItemAvailable(position)

    fun getMenu(position: Int): SkinRetouchItem = getItem(position)

    fun firstMenuOf(category: CategoryType): SkinRetouchItem? = findItemByCategory(category)

    fun positionOf(item: SkinRetouchItem): Int = findPosition(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EPSkinRetouchViewHolder {
        return EPSkinRetouchViewHolder(parent = parent, listener = listener)
    }

    /**
     * Binding reads the item at the position in the current list, so a bound holder always
     * reflects the latest submitted list.
     */
    override fun onBindViewHolder(holder: EPSkinRetouchViewHolder, position: Int) {
        holder.bindItem(getItem(position))
    }
}
