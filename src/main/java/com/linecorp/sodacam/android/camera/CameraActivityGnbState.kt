package com.linecorp.sodacam.android.camera

import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import unnamed.UiThemeModel

/**
 * What the camera activity's GNB colours follow: the UI theme, the selected menu and whether the
 * store has a back stack.
 */
data class CameraActivityGnbState(
    val uiThemeModel: UiThemeModel,
    val gnbMenu: GNBMenuType,
    val hasStoreBackStack: Boolean,
)
