package com.linecorp.sodacam.android.ep.photo

import androidx.lifecycle.ViewModel

/**
 * Plain fields, not observable, so readers only see the current value.
 */
class EPEditScopeViewModel : ViewModel() {
    var faceScope = false
    var bodyScope = false
}
