package unnamed

import com.linecorp.sodacam.android.home.model.StoreItem

/**
 * A tap on a store item in the filter two-depth list.
 */
interface StoreItemClickListener {
    fun onItemClick(storeItem: StoreItem)
}
