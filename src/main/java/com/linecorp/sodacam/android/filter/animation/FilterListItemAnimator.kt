package com.linecorp.sodacam.android.filter.animation

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator of the filter and style lists: adds, removes and moves animate as in
 * DefaultItemAnimator, but a changed item (selection, download progress) is rebound in place
 * without the cross-fade, so the list does not blink while it updates.
 */
class FilterListItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
