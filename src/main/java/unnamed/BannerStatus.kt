package unnamed

/**
 * What a banner/popup store records per id for the three ways a display is cleared
 * (DisplayClearType: NOT_SHOW_AGAIN, BUTTON_TAP, DISPLAY_COUNT).
 */
interface BannerStatus {
    fun isNotShowAgain(id: String): Boolean

    fun getDisplayCount(id: String): Int

    fun isClearButtonTapped(id: String): Boolean
}
