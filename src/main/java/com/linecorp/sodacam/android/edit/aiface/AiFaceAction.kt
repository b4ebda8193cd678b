package com.linecorp.sodacam.android.edit.aiface

import unnamed.AiFaceItem
import unnamed.AiFaceItem as AiFaceContentModel

/**
 * What the user did on the AI face screen, sent to AiFaceViewModel.onAction.
 */
sealed interface AiFaceAction {
    /** The close button: leave without applying. */
    data object Close : AiFaceAction

    /** The confirm button: keep the result. */
    data object Confirm : AiFaceAction

    /** Leave without applying; the view model tells its listener to cancel. */
    data object Cancel : AiFaceAction

    /** Keep the result; the view model tells its listener to confirm. */
    data object Check : AiFaceAction

    /** A tap on the screen outside the lists. */
    data object Click : AiFaceAction

    /** Load (or reload) the category list. */
    data object LoadList : AiFaceAction

    /** An item was tapped in the content list. */
    data class ItemClick(val item: AiFaceItem) : AiFaceAction

    /** An item was picked to be applied. */
    data class SelectItem(val item: AiFaceItem) : AiFaceAction

    /** A content was picked to be applied. */
    data class Select(val content: AiFaceContentModel) : AiFaceAction
}
