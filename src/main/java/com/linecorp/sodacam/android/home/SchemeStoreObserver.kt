/*
 * Acts once on a store model for a pending scheme event. Focus group type takes priority over open
 * group type, which takes priority over plain group and item ids, and the observer then removes
 * itself.
 */
package com.linecorp.sodacam.android.home

import androidx.lifecycle.Observer
import com.linecorp.sodacam.android.home.model.MainGroupType
import com.linecorp.sodacam.android.home.model.StoreMainModel
import com.linecorp.sodacam.android.scheme.SchemeEvents

/**
 * Holds the fragment strongly until it removes itself from the LiveData.
 */
class SchemeStoreObserver(private val scheme: SchemeEvents.Dispatch.Pending, private val fragment: StoreMainFragment) : Observer<StoreMainModel> {

    override fun onChanged(value: StoreMainModel) {
        // Example: focus "EFFECT" with group 3 only scrolls to the first EFFECT group with id 3,
        // whatever the open type.
        if (scheme.focusGroupType.isNullOrEmpty()) {
            if (scheme.openGroupType.isNullOrEmpty()) {
                if (scheme.groupId == null) {
                    // No ids at all scrolls the list to the top after the next layout pass.
                    fragment.binding.listView.post { scrollToTop() }
                } else if (scheme.itemId != null) {
                    fragment.selectItemInGroup(null, scheme.groupId, scheme.itemId)
                } else {
                    fragment.viewModel.storeMainModel().removeObserver(this)
                    return
                }
            } else {
                when (val type = MainGroupType.fromName(scheme.openGroupType)) {
                    MainGroupType.FILTER, MainGroupType.EFFECT -> {
                        fragment.run {
                            // The group is selected before scrolling, so the child screen opens
                            // and the list under it moves to the same group.
                            selectItemInGroup(type, scheme.groupId, null)
                            scrollToGroup(type, scheme.groupId)
                        }
                    }
                    else -> {
                    }
                }
            }
        } else {
            when (val target = MainGroupType.fromName(scheme.focusGroupType)) {
                // An unrecognised focus type does nothing, but the observer is still removed
                // below.
                MainGroupType.UNDEFINE -> {
                }

                else -> {
                    fragment.scrollToGroup(target, scheme.groupId)
                }
            }
        }

        // Removed after the first handled model, so later reloads do not repeat the navigation.
        fragment.viewModel.storeMainModel().removeObserver(this)
    }

    private fun scrollToTop() {
        fragment.binding.listView.scrollToPosition(0)
    }
}
