package unnamed

import com.fendezo.common.beauty.domain.model.CategoryType

/** The name of a skin retouch category tab (CategoryTitleMapper's). */
fun categoryNameResId(category: CategoryType): Int = CategoryTitleMapper.getTitleRes(category)
