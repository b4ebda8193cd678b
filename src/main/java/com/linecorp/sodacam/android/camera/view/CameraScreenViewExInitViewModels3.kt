/*
 * Picks the second StyleItem of a pair and drops the first one.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.style.model.StyleItem

private object CameraScreenViewExInitViewModels3 : Function1<Pair<StyleItem, StyleItem>, StyleItem> {
    override fun invoke(pair: Pair<StyleItem, StyleItem>): StyleItem = pair.second
}
