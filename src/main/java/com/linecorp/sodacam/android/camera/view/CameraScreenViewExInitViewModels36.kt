/*
 * Selects the second StyleItem of the pair, and the first element is dropped.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.style.model.StyleItem

private object CameraScreenViewExInitViewModels36 : Function1<Pair<StyleItem, StyleItem>, StyleItem> {
    override fun invoke(pair: Pair<StyleItem, StyleItem>): StyleItem = pair.second
}
