/*
 * Gives the camera and editor static access to the style list held by the StyleItemsManager
 * singleton: category checks, favorite and recent lists wrapped as StyleList, positions and
 * lookups by id, and ready-status updates. A status update changes the item found by id and then
 * emits that id through the one shared State, whose changes() subscribers react to it. On a
 * successful favorites load the caller's listener hears onLoaded first, then every listener added
 * through StyleFavoriteListener.register hears onFavoriteListChanged. The new-mark flag lives only
 * in a companion field.
 */
package unnamed

import com.linecorp.sodacam.android.database.entity.ReadyStatus as EntityReadyStatus
import com.linecorp.sodacam.android.style.StyleItemsManager
import com.linecorp.sodacam.android.style.model.StyleItem
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The style (sticker) list as the camera and editor read it: categories, favorites, recent
 * styles and lookups by id, kept in StyleItemsManager.
 */
class StickerRepository {

    interface StyleFavoriteListener {
        fun onStyleListChanged() {}

        fun onFavoriteListChanged(favoriteList: List<Any?>) {}

        fun onLoaded(favoriteList: List<StyleItem>) {}

        fun onFailed() {}

        companion object {
            /**
             * Listeners are only ever added here, so registering the same listener twice makes it
             * hear each favorite change twice.
             */
            private val listeners = ArrayList<StyleFavoriteListener>()

            fun register(listener: StyleFavoriteListener) {
                listeners.add(listener)
            }

            internal fun notifyFavoriteListChanged(favoriteList: List<StyleItem>) {
                listeners.forEach { it.onFavoriteListChanged(favoriteList) }
            }
        }
    }

    abstract class FavoriteCallback : StyleFavoriteListener

    class StyleList(private val items: List<StyleItem>) {
        fun list(): List<StyleItem> = items

        fun getItems(): List<StyleItem> = items
    }

    /**
     * Emits when a style's ready status changes.
     */
    class State {
        /**
         * A PublishSubject emits only to current subscribers, so a subscriber does not see ids
         * whose status changed before it subscribed.
         */
        internal val subject = PublishSubject.create<Long>()

        fun changes(): Observable<Long> = subject
    }

    companion object {
        private val manager = StyleItemsManager.INSTANCE
        private val state = State()
        private var newMarkVisible = false

        fun getState(): State = state

        /** The style model of "no style chosen" (an empty style). */
        @JvmStatic
        fun defaultStyle(): StyleStickerModel = StyleStickerModel()

        fun isFavoriteCategory(category: StyleCategoryItem): Boolean = manager.isFavoriteCategory(category)

        fun isRecentCategory(category: StyleCategoryItem): Boolean = manager.isRecentCategory(category)

        fun getFavoriteCategory(): StyleCategoryItem = manager.getFavoriteCategory()

        fun favorites(): StyleList = StyleList(manager.getFavoriteStyleItemList())

        fun getRecentStyleStore(): StyleList = StyleList(manager.getRecentStyleItemList())

        fun favoriteCount(): Int = manager.getFavoriteItemSize()

        fun getFavoriteCount(): Int = favoriteCount()

        fun getCategoryStartPosition(category: StyleCategoryItem): Int = manager.getCategoryStartPosition(category)

        fun firstStylePosition(category: StyleCategoryItem): Int = getCategoryStartPosition(category)

        fun getFirstPosition(category: StyleCategoryItem): Int = getCategoryStartPosition(category)

        fun isSameStyle(item: StyleItem, other: StyleItem): Boolean = manager.isSameStyleItem(item, other)

        /**
         * Searches the given list, while the one-argument findStyle below reads the manager's id
         * map.
         */
        fun findStyle(styleList: List<StyleItem>, styleId: Long): StyleItem? = manager.findStyleItem(styleList, styleId, false)

        fun findStyle(styleId: Long): StyleItem? = manager.getStyleItemFromMap(styleId)

        fun findById(styleId: Long): StyleItem? = findStyle(styleId)

        fun getSticker(styleId: Long): StyleItem? = findStyle(styleId)

        fun updateReadyStatus(styleId: Long, readyStatus: ReadyStatus) {
            // The status crosses to the entity enum through its numeric value; for an id missing
            // from the map nothing is updated, yet the next line still emits the id.
            findStyle(styleId)?.updateReadyStatus(EntityReadyStatus.fromValue(readyStatus.value))
            state.subject.onNext(styleId)
        }

        /**
         * Reads the favorites on a background thread; the listener and the registered listeners
         * hear of the result on the main thread.
         */
        fun loadFavorites(listener: StyleFavoriteListener) {
            manager.readFavoriteCategoryAndUpdateStyleList(object : StyleItemsManager.OnCallback {
                override fun onReadFail() {
                    listener.onFailed()
                }

                override fun onReadComplete(list: List<StyleItem>) {
                    listener.onLoaded(list)
                    // Runs after the caller's own onLoaded, so a caller that is also registered
                    // hears this load twice, once under each callback.
                    StyleFavoriteListener.notifyFavoriteListChanged(list)
                }
            })
        }

        fun isNewMarkVisible(): Boolean = newMarkVisible

        fun setNewMarkVisible(visible: Boolean) {
            newMarkVisible = visible
        }

        fun isResetRequired(): Boolean = manager.getNeedToRefresh()

        fun isUpdated(): Boolean = manager.hasStatusUpdatedItem()

        fun clearUpdated() {
            manager.clearStatusUpdatedItem()
        }
    }
}
