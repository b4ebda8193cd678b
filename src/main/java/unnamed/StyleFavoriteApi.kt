package unnamed

import com.linecorp.sodacam.android.style.StyleItemsManager
import com.linecorp.sodacam.android.style.model.StyleItem

/**
 * Syncs the favorite style list: the favorites are read again from the saved favorites through
 * StyleItemsManager, and the callback gets their style ids.
 */
object StyleFavoriteApi {

    interface Callback {

        fun onFailure()

        fun onSuccess(favoriteList: List<String?>)
    }

    fun syncFavoriteList(callback: Callback) {
        StyleItemsManager.INSTANCE.readFavoriteCategoryAndUpdateStyleList(object : StyleItemsManager.OnCallback {
            override fun onReadFail() {
                callback.onFailure()
            }

            override fun onReadComplete(list: MutableList<StyleItem>) {
                callback.onSuccess(list.map { it.styleId.toString() })
            }
        })
    }
}
