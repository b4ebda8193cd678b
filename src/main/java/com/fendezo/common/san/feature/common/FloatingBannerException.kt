/*
 * Two fixed failure cases, each carrying a numeric code (0 or 1) and a message.
 */
package com.fendezo.common.san.feature.common

sealed class FloatingBannerException(val code: Int, override val message: String) : Exception(message) {
    data object NoDataException: FloatingBannerException(0, "floatingBannerPopups is empty")
    data object EmptyPopupException: FloatingBannerException(1, "banners is empty")
}
