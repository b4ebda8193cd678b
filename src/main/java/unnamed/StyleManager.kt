package unnamed

import com.linecorp.sodacam.android.database.DatabaseHolder
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.style.StyleItemsManager
import com.linecorp.sodacam.android.style.model.StyleItem
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import com.linecorp.sodacam.android.style.response.StyleJsonResult
import java.util.concurrent.ConcurrentHashMap

/**
 * Makes the style entries that no server item stands behind.
 */
object StyleManager {
    /**
     * The "Original" entry: a model without a style item.
     */
    @JvmStatic
    fun createOriginal(): StyleStickerModel = StyleStickerModel()

    /**
     * Where [category] starts in the style list: after the favorites (StyleItemsManager, the one
     * style list the app keeps).
     */
    @JvmStatic
    fun getCategoryStartPosition(category: StyleCategoryItem): Int =
        StyleItemsManager.INSTANCE.getCategoryStartPosition(category)

    /** The style models built from the server list, by style id. */
    private val styles = ConcurrentHashMap<Long, StyleStickerModel>()

    /** The last style list the server returned; before any, the one StyleItemsManager read from the cache. */
    @Volatile
    private var result: StyleJsonResult? = null

    val cachedResult: StyleJsonResult?
        get() = result ?: StyleItemsManager.INSTANCE.styleJsonResult

    @JvmStatic
    fun updateCachedResult(result: StyleJsonResult) {
        this.result = result
    }

    @JvmStatic
    fun putStyle(styleId: Long, model: StyleStickerModel) {
        styles[styleId] = model
    }

    @JvmStatic
    fun findStyle(styleId: Long): StyleStickerModel? = styles[styleId]

    /** The sticker already loaded for this style id, if one was (guess: a rebuilt model keeps it). */
    @JvmStatic
    fun loadSticker(model: StyleStickerModel): SodaSticker? = styles[model.getStyleId()]?.getCurrentSticker()

    /**
     * After the list is rebuilt, StyleItemsManager's map (recent and favorite categories) gets
     * an item for each model (guess at what "updated" means).
     */
    @JvmStatic
    fun onStylesUpdated() {
        for ((id, model) in styles) {
            StyleItemsManager.INSTANCE.setStyleItem(id, StyleItem(model, StyleCategoryItem.EMPTY))
        }
    }

    /** The favorites (the favorite category's ids, loaded from the status table off the main thread by
     *  StyleItemsManager.loadFavoriteCategory), as the listed models; unlisted ones are null. */
    val favoriteList: List<StyleStickerModel?>
        get() = favoriteCategory.styleIds.map { styles[it] }

    val favoriteCategory: StyleCategoryItem
        get() = StyleItemsManager.INSTANCE.favoriteCategory

    @JvmStatic
    fun removeFavorites(items: ArrayList<StyleItem>) = StyleItemsManager.INSTANCE.clearFavoriteStyleList(items)

    /** Hears the favorite styles change: the list cleared, or read again from the status table. */
    interface FavoriteStyleListener {
        fun onFavoriteReset()
        fun onFavoriteListUpdated(favoriteList: List<*>)
    }

    /** The one listener (the editor's style page); a new one replaces the last, null removes it. */
    @Volatile
    private var favoriteListener: FavoriteStyleListener? = null

    @JvmStatic
    fun setFavoriteListener(listener: FavoriteStyleListener?) {
        favoriteListener = listener
    }

    /** StyleItemsManager tells this when the favorite list was cleared. */
    @JvmStatic
    fun notifyFavoriteReset() {
        favoriteListener?.onFavoriteReset()
    }

    /** StyleItemsManager tells this (on the main thread) when the favorites were read again. */
    @JvmStatic
    fun notifyFavoriteListUpdated(favoriteList: List<*>) {
        favoriteListener?.onFavoriteListUpdated(favoriteList)
    }

    @JvmStatic
    fun setNeedReload(needReload: Boolean) = StyleItemsManager.INSTANCE.setNeedToRefresh(needReload)

    @JvmStatic
    fun setGalleryMode(gallery: Boolean) = StyleItemsManager.INSTANCE.setSwitchGallery(gallery)

    @JvmStatic
    fun isSameStyle(item: StyleItem, other: StyleItem): Boolean =
        StyleItemsManager.INSTANCE.isSameStyleItem(item, other)

    /**
     * Whether the next/previous-style swipe may land on [item]: a downloaded (ready), unlocked
     * style, or the empty "Original" item when the list offers it (guess).
     */
    @JvmStatic
    fun isSelectable(item: StyleItem, hasOriginal: Boolean): Boolean {
        if (item.isEmptyItem) return hasOriginal
        return item.isReadyState && !item.isLocked()
    }
}
