/*
 * Lists the three guide popup kinds, of which GUIDE_VIEW is GuidePopupInfo's default.
 */
package com.linecorp.kale.android.camera.shooting.sticker

enum class GuidePopupType {
    SPLASH, GUIDE_PAGE, GUIDE_VIEW
}
