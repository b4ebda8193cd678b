/*
 * True when the style item equals the default item or its detail reports default.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.style.model.StyleItem

private object CameraScreenViewExInitViewModels37 : Function1<StyleItem, Boolean> {
    override fun invoke(styleItem: StyleItem): Boolean = styleItem == StyleItem.empty() || styleItem.isEmptyItem
}
