package unnamed

import com.linecorp.sodacam.android.style.StyleItemsManager
import com.linecorp.sodacam.android.style.response.StyleCategoryItem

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
}
