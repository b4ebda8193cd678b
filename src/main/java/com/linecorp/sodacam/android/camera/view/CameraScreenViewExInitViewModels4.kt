/*
 * Predicate that passes only style items whose isDisabled() reports false.
 */
package com.linecorp.sodacam.android.camera.view

import unnamed.StyleItem

private object CameraScreenViewExInitViewModels4 : Function1<StyleItem, Boolean> {
    override fun invoke(item: StyleItem): Boolean = (item.isDisabled() == false)
}
