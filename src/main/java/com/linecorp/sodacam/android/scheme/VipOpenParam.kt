/*
 * Names the VIP open targets; findById needs an exact, case-sensitive match and returns null
 * otherwise.
 */
package com.linecorp.sodacam.android.scheme

enum class VipOpenParam(val id: String) {
    POPUP("popup"),
    PAGE("page"),
    BENEFIT("benefit"),
    ;

    companion object {
        fun findById(id: String?): VipOpenParam? {
            return values().find { schemeType ->
                schemeType.id == id
            }
        }
    }
}
