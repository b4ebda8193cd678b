package unnamed

import com.fendezo.common.beauty.kuru.PartialOption

/**
 * Told by PartialOptionToggleView when the user taps a face-side option, before the selection
 * changes.
 */
fun interface PartialOptionClickListener {
    fun onPartialOptionClick(option: PartialOption)
}
