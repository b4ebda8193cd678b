package unnamed

import com.fendezo.common.san.feature.popup.GuidePopupPosition

/**
 * How a popup load is filtered: the guide positions to look for, whether to show regardless of
 * the display rules, and whether to answer from the cache only.
 */
data class PopupOptions(
    val positions: List<GuidePopupPosition> = emptyList(),
    val forceShow: Boolean = false,
    val cacheOnly: Boolean = false,
)
