/*
 * One makeup element from JSON, with its range and blend layers.
 */
package com.linecorp.sodacam.android.kuru.makeup.jsonmodel

data class MakupElementModel (
    var type: String,
    var id: Int,
    var min: Int,
    var max: Int,
    var layers: ArrayList<MakupElementLayerModel>
)
