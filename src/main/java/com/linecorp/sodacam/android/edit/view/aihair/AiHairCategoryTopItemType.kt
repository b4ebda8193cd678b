package com.linecorp.sodacam.android.edit.view.aihair

// Items have no content type; the item is only looked up.
private fun AiHairCategoryTopItemType(items: List<Any?>) = { index: Int ->
    items[index]
    null
}
