/*
 * Maps a beauty-edit category to the string resource shown as its title; SKIN, TONE, DETAIL and
 * EYES each have their own, and any other value gets the skin title.
 */
package unnamed

import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.soda.android.R

object CategoryTitleMapper {
    @JvmStatic
    fun getTitleRes(categoryType: CategoryType): Int {
        return when (categoryType) {
            CategoryType.SKIN -> R.string.edit_skincategory_skin
            CategoryType.TONE -> R.string.edit_skincategory_tone
            CategoryType.DETAIL -> R.string.edit_skincategory_detail
            CategoryType.EYES -> R.string.edit_skincategory_eyes
            else -> R.string.edit_skincategory_skin
        }
    }
}
