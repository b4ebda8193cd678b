package com.linecorp.sodacam.android.edit.view.aiface

internal class AiFaceCategoryTopTypeLambda(
    private val items: List<unnamed.AiFaceCategory>,
) : (Int) -> Any? {
    // The item is looked up, but no content type is given.
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an index outside items.
        items[index]
        return null
    }
}
