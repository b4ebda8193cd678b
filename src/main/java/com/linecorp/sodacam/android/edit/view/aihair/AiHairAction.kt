package com.linecorp.sodacam.android.edit.view.aihair

import unnamed.AiHairItem as AiHairContentItem

/**
 * What the AI hair screen reports to its host: the bar buttons (Back, Close, Confirm), Retry, a
 * tap on the image, and the selection of a list item with its index.
 */
sealed interface AiHairAction {
    object Back : AiHairAction
    object Close : AiHairAction
    object Confirm : AiHairAction
    object Retry : AiHairAction
    object Tap : AiHairAction
    data class Select(val item: AiHairContentItem, val index: Int = -1) : AiHairAction
}
