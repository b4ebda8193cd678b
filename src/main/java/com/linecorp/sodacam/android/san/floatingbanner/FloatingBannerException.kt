/*
 * Defines a closed set of floating-banner errors as Throwable subclasses, each data class with a
 * default message that callers may override.
 */
package com.linecorp.sodacam.android.san.floatingbanner

/**
 * Sealed, so a when over these three cases can be exhaustive without an else branch.
 */
internal sealed class FloatingBannerException(override val message: String) : Throwable(message) {

    data class AlreadyShowReserved(
        override val message: String = "already show reserved"
    ) : FloatingBannerException(message)

    data class FloatingBannerIsNotLoaded(
        override val message: String = "FloatingBanner is not loaded"
    ) : FloatingBannerException(message)

    data class PopupWindowNotCreatedException(
        override val message: String = "popupWindow is null"
    ) : FloatingBannerException(message)
}
