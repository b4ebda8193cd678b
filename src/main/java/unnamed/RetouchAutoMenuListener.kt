package unnamed

import kotlinx.coroutines.flow.Flow
import unnamed.BeautyItem2 as BeautyItem

/**
 * What the auto-retouch menu list asks of its screen: item taps, each item's current, default and
 * original strength, whether it is the selected item, whether its touch mode is on, and whether its
 * "modified" indicator is hidden.
 */
interface RetouchAutoMenuListener {
    fun onItemClick(item: BeautyItem, position: Int)

    fun valueFlow(item: BeautyItem): Flow<Float?>

    fun defaultValueFlow(item: BeautyItem): Flow<Float?>

    fun originalValueFlow(item: BeautyItem): Flow<Float?>

    fun selectedFlow(item: BeautyItem): Flow<Boolean>

    fun activatedFlow(item: BeautyItem): Flow<Boolean>

    /**
     * True while the item's "modified" indicator is hidden, that is while the item is not modified
     * (the view model's isModifiedFlow, negated).
     */
    fun visibilityFlow(item: BeautyItem): Flow<Boolean>
}
