package com.linecorp.sodacam.android.edit.view.aiface

internal class AiFaceContentTypeLambda(
    private val items: List<unnamed.AiFaceItem>,
) : (Int) -> Any? {
    // The item is looked up, but no content type is given.
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an index outside items.
        items[index]
        return null
    }
}
