/*
 * Lists the load states of an AI face result, with one boolean check for each state.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model

enum class EPAiFaceState {
    NONE, CACHE, LOADING, ERROR, SUCCESS;

    val isSuccess: Boolean
        get() = this == SUCCESS

    val isCache: Boolean
        get() = this == CACHE

    val isError: Boolean
        get() = this == ERROR

    val isLoading: Boolean
        get() = this == LOADING

    val isNone: Boolean
        get() = this == NONE

    /**
     * CACHE and SUCCESS both count as loaded, so isLoaded is true for a cached result as well as a
     * fresh one.
     */
    val isLoaded: Boolean
        get() = this == CACHE || this == SUCCESS
}
