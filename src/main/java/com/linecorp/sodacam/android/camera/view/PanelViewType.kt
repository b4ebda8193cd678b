package com.linecorp.sodacam.android.camera.view

/**
 * The beauty panel a selection in the camera's beauty menus opens: the crop panel, the beauty
 * panel or the face shape panel; Nothing opens none.
 */
sealed class PanelViewType {
    object Crop : PanelViewType()
    object Beauty : PanelViewType()
    object FaceShape : PanelViewType()
    object Nothing : PanelViewType()
}
