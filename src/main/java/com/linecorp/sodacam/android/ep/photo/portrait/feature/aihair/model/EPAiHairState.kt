/*
 * Tracks the load state of an AI hair result; each flag tests one state, except isLoaded, which is
 * true for a cached result and for a fresh success.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model

enum class EPAiHairState {
    NONE,
    CACHE,
    LOADING,
    ERROR,
    SUCCESS;

    val isNone: Boolean
        get() = this == NONE

    val isLoading: Boolean
        get() = this == LOADING

    val isError: Boolean
        get() = this == ERROR

    val isCache: Boolean
        get() = this == CACHE

    val isSuccess: Boolean
        get() = this == SUCCESS

    val isLoaded: Boolean
        get() = this == CACHE || this == SUCCESS
}
