package unnamed

import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.home.model.StoreItem

/**
 * Clicks in the store's group list, handed from StoreGroupAdapter down to each group's view
 * holders; getScreenPosition is the position logged as GSP.
 */
interface StoreActionListener {
    fun getScreenPosition(): String

    fun onFilterGroupClick(group: StoreGroup)

    fun onEffectGroupClick(group: StoreGroup)

    fun onItemClick(item: StoreItem, group: StoreGroup)

    fun onFilterItemClick(storeItem: StoreItem, groupId: Int)

    fun onEffectItemClick(storeItem: StoreItem, groupId: Int)

    fun onSubscribeClick()
}
