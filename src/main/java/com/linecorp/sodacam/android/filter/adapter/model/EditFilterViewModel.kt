/*
 * Filter view model for the edit screen, built with no camera run mode.
 */
package com.linecorp.sodacam.android.filter.adapter.model

class EditFilterViewModel : FilterViewModel(null) {
    override val logScreen: String
        get() = "edit"
}
