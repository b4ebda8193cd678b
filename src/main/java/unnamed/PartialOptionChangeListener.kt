package unnamed

import com.fendezo.common.beauty.kuru.PartialOption

/**
 * Told by PartialOptionToggleView when the selected face side (left, both, right) changes.
 */
fun interface PartialOptionChangeListener {
    fun onPartialOptionChanged(option: PartialOption)
}
