package com.linecorp.kale.android.camera.shooting.sticker;

/**
 * How often a guide is shown; see each constant's comment.
 */
enum GuidePopupType {
    /**
     * 처음 한번만 보여주면 되는 가이드
     * */
    SPLASH,
    /**
     * 스티커 1개당 1회 보여주는 가이드
     * */
    GUIDE_PAGE,
    /**
     * 스티커 적용시 계속 보여주는 가이드
     * */
    GUIDE_VIEW
}
