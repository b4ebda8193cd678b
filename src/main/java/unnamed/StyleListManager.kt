package unnamed

import com.linecorp.sodacam.android.style.StyleItemsManager
import com.linecorp.sodacam.android.style.model.StyleItem
import com.linecorp.sodacam.android.style.response.StyleCategoryItem

/**
 * The style list as the photo editor's style page reads it: the one style list the app keeps,
 * StyleItemsManager (its favorites, category positions and item matching).
 */
object StyleListManager {

    interface FavoriteStyleListener {
        fun onFailure()
        fun onLoaded(favoriteList: List<StyleItem?>)
    }

    /** The favorite styles the list holds now, read at each `value`. */
    object FavoriteStyles {
        val value: List<StyleItem>
            get() = ArrayList(StyleItemsManager.INSTANCE.favoriteStyleItemList)
    }

    val favoriteStyles: FavoriteStyles
        get() = FavoriteStyles

    @JvmStatic
    fun isFavoriteCategory(category: StyleCategoryItem): Boolean =
        StyleItemsManager.INSTANCE.isFavoriteCategory(category)

    /** Where the category's first style sits in the style list (favorites first). */
    @JvmStatic
    fun getPosition(category: StyleCategoryItem): Int =
        StyleItemsManager.INSTANCE.getCategoryStartPosition(category)

    /** The same style in the same category (a favorite clone is not its original). */
    @JvmStatic
    fun isSameSelection(item: StyleItem, other: StyleItem): Boolean =
        StyleItemsManager.INSTANCE.isSameStyleItem(item, other)

    /**
     * Reads the favorite category again and updates the style list; the listener hears the
     * favorites, or the failure, on the main thread.
     */
    @JvmStatic
    fun addFavoriteListener(listener: FavoriteStyleListener) {
        StyleItemsManager.INSTANCE.readFavoriteCategoryAndUpdateStyleList(object : StyleItemsManager.OnCallback {
            override fun onReadFail() = listener.onFailure()
            override fun onReadComplete(list: List<StyleItem>) = listener.onLoaded(list)
        })
    }
}
