/*
 * Wraps the mutable preset list; parsing fills it, MakeupManager prepends the original entry.
 */
package com.linecorp.sodacam.android.kuru.makeup.jsonmodel

data class MakeupModelList (
    var list : ArrayList<MakeupModel>
)
