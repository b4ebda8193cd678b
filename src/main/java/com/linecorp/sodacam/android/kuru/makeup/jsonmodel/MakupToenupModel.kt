/*
 * Holds a type string with integer min and max bounds, defaulting to empty and zero.
 */
package com.linecorp.sodacam.android.kuru.makeup.jsonmodel

data class MakupToenupModel(
    var type: String = "",
    var min: Int = 0,
    var max: Int = 0,
){
}
