/*
 * Tracks, per tag name, whether a "new" mark is showing, seeding each tag from TagStore's flag the
 * first time it is read or consumed. All state lives in one map held by a StateFlow and replaced
 * whole on each change. getNewMarkFlow turns that map into a per-tag boolean stream that emits
 * only when that tag's value changes. consumeNewMark clears both the store flag and the in-memory
 * entry.
 */
package com.linecorp.sodacam.android.ep.photo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import unnamed.TagStore

class EPNewMarkViewModel : ViewModel() {
    private val markStates = MutableStateFlow<Map<String, Boolean>>(mutableMapOf())
    private val markStatesFlow = markStates.asStateFlow()

    private fun updateMark(tagName: String, newValue: Boolean) {
        // Skips no-op writes. Copying into a new map is what makes the StateFlow emit, because
        // mutating the same instance would compare equal and not be sent.
        if (markStates.value[tagName] != newValue) {
            val new = markStates.value.toMutableMap()
            new[tagName] = newValue
            markStates.value = new
        }
    }

    // The first time a tag is seen, it is marked as new if the store flags it.
    private fun initMark(tagName: String) {
        // A tag the store does not flag is never added to the map, so each later call queries
        // TagStore again for it.
        if (markStates.value[tagName] == null) {
            val isNew = TagStore.getFlag(tagName)
            if (isNew) {
                updateMark(tagName, true)
            }
        }
    }

    fun consumeNewMark(tagName: String) {
        initMark(tagName)
        // Only a mark that is currently true is consumed; false or absent tags leave the store
        // untouched.
        if (markStates.value[tagName] == true) {
            TagStore.resetFlag(tagName)
            updateMark(tagName, false)
        }
    }

    fun getNewMarkFlow(tagName: String): Flow<Boolean> {
        initMark(tagName)
        return markStatesFlow
            .map { it[tagName] ?: false }
            .distinctUntilChanged()
    }

    companion object {
        fun createFactory(): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    EPNewMarkViewModel()
                }
            }
        }
    }
}
