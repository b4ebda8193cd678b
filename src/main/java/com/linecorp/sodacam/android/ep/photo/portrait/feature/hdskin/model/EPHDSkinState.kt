/*
 * Tracks the HD skin request status with four states and one boolean check per state.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.model

enum class EPHDSkinState {
    NONE,
    SUCCESS,
    LOADING,
    FAILED;

    val isFailed: Boolean
        get() = this == FAILED
    val isLoading: Boolean
        get() = this == LOADING
    val isNone: Boolean
        get() = this == NONE
    val isSuccess: Boolean
        get() = this == SUCCESS
}
