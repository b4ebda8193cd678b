/*
 * Mutable holder for a filter's enabled flag, labels, strength and extra data.
 */
package unnamed

import com.fendezo.baobab.editor.image.layer.FilterExtraData

class FilterState {
    var enabled = false
    var firstLabel = ""
    var secondLabel = ""
    var strength = -1f
    var filterExtraData: FilterExtraData? = null
}
