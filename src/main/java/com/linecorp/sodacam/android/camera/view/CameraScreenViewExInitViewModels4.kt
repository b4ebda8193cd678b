/*
 * Predicate that passes only style items whose isDisabled() reports false.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.style.model.StyleItem

private object CameraScreenViewExInitViewModels4 : Function1<StyleItem, Boolean> {
    override fun invoke(item: StyleItem): Boolean = (item.isDisabled() == false)
}
