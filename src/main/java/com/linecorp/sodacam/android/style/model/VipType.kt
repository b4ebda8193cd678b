/*
 * Two shutter states, plain constants carrying no JSON name annotations.
 */
package com.linecorp.sodacam.android.style.model

enum class VipType(){
    SHUTTER_OFF,
    SHUTTER_ON
}
