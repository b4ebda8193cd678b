/*
 * Reports whether the given category list has no entries.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import com.fendezo.common.beauty.domain.model.CategoryType

internal fun isCategoryListEmpty(categories: List<CategoryType>) = categories.isEmpty()
