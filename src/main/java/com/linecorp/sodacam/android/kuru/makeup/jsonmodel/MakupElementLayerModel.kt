/*
 * One layer of a makeup element; min and max both zero means no range.
 */
package com.linecorp.sodacam.android.kuru.makeup.jsonmodel

data class MakupElementLayerModel (
    var index : Int,
    var blendType: String,
    var min: Int,
    var max: Int
) {
    fun hasMinMaxValue() : Boolean {
        return !(min == 0 && max == 0)
    }
}
