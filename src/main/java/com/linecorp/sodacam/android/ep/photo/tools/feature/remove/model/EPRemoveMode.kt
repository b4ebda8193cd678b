/*
 * Defines the remove tool's modes, each carrying key and tag strings. None keeps the empty-string
 * defaults.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove.model

enum class EPRemoveMode(val keyName: String = "", val tagName: String = "") {
    None,
    Standard(keyName = "standard", tagName = "edit_remove_standard"),
    Ai(keyName = "ai", tagName = "edit_remove_ai");

    fun isNone() = this == None

    fun isStandard() = this == Standard

    fun isAi() = this == Ai

    companion object {
        /**
         * Leaves out None, so this holds Standard then Ai, in declaration order.
         */
        val list = EPRemoveMode.entries.filter { it != None }
    }

}
