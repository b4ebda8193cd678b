/*
 * Holds one history entry: the feature event and the menu it came from, with value equality over
 * both fields.
 */
package com.linecorp.sodacam.android.ep.nclick

import com.fendezo.baobab.editor.image.layer.EditMenuFrom

class EPNClickData(
    val featureData: EPNClickEvent = EPNClickEvent.None,
    private val menuFrom: EditMenuFrom = EditMenuFrom.NONE,
) {

    companion object {
        private val EMPTY = EPNClickData()

        fun getEmpty(): EPNClickData {
            return EMPTY
        }
    }

    /**
     * True for any entry equal to the default, not only the shared EMPTY instance, because equals
     * compares featureData and menuFrom.
     */
    val isEmpty: Boolean
        get() = this == EMPTY

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EPNClickData) return false

        if (featureData != other.featureData) return false
        if (menuFrom != other.menuFrom) return false

        return true
    }

    override fun hashCode(): Int {
        var result = featureData.hashCode()
        // Combines the same two fields that equals compares, so equal entries hash alike.
        result = 31 * result + menuFrom.hashCode()
        return result
    }

    override fun toString(): String {
        return "EPNClickData(featureData=$featureData, menuFrom=$menuFrom)"
    }
}
