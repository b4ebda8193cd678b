/*
 * Ignores the category list and forwards repository.a() to the container's listener, which skips
 * null or empty text.
 */
package com.fendezo.common.scp

import com.fendezo.common.scp.model.ScpTemplateCategoryModel

internal class CategoriesShowMessage(private val container: ScpTemplateContainer) :
    (List<ScpTemplateCategoryModel>) -> Unit {
    override fun invoke(categories: List<ScpTemplateCategoryModel>) {
        container.dispatchMessage(container.repository.a())
    }
}
