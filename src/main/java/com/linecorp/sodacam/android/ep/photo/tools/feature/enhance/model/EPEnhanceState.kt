/*
 * Tracks an enhance model's load state. needLoading is true for NONE as well as LOADING, so a
 * model that has not started yet still counts as needing a load.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model

enum class EPEnhanceState {
    NONE, SUCCESS, LOADING, FAILED;

    val needLoading: Boolean
        get() = this == NONE || this == LOADING

    val isFailed: Boolean
        get() = this == FAILED

    val isLoading: Boolean
        get() = this == LOADING

    val isNone: Boolean
        get() = this == NONE

    val isSuccess: Boolean
        get() = this == SUCCESS
}
