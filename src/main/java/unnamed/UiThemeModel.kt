/*
 * Bundles the aspect ratio with background colours for the main area, gnb, top and navigation
 * bars.
 */
package unnamed

import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.BgColorType

data class UiThemeModel(
    val bgColorType: BgColorType,
    val ratioType: AspectRatioType,
    val gnbBgColorType: BgColorType,
    val topBgColorType: BgColorType,
    val navBgColorType: BgColorType,
)
