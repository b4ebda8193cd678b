package unnamed

import com.linecorp.sodacam.android.style.StyleItemsManager
import com.linecorp.sodacam.android.style.model.StyleItem

/**
 * Holds the listener of the favorite styles request.
 */
class StyleListenerHolder {

    /**
     * Told when the favorite styles are read (the shared favorite list), or, when they can't be,
     * that the styles stay at their default.
     */
    interface Listener {

        fun onStyleDefault()

        fun onFavoriteListLoaded(favoriteList: MutableList<StyleItem>)

        companion object {
            /**
             * Reads the favorite category through StyleItemsManager and reports on the main
             * thread.
             */
            fun requestFavorites(listener: Listener) {
                StyleItemsManager.INSTANCE.readFavoriteCategoryAndUpdateStyleList(object : StyleItemsManager.OnCallback {
                    override fun onReadFail() {
                        listener.onStyleDefault()
                    }

                    override fun onReadComplete(list: MutableList<StyleItem>) {
                        listener.onFavoriteListLoaded(list)
                    }
                })
            }
        }
    }
}
