/*
 * Bundles a UI theme model, the GNB menu type and a store back stack flag; equality compares all
 * three.
 */
package com.linecorp.sodacam.android.camera

import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import unnamed.UiThemeModel

data class UiThemeCondition(val uiThemeModel: UiThemeModel, val gnbMenuType: GNBMenuType, val hasStoreBackStack: Boolean)
