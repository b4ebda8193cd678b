/*
 * Lists the screens where a guide popup can appear, each paired with the string kept in stat.
 */
package com.fendezo.common.san.feature.popup

enum class GuidePopupPosition(val stat: String) {
    UNDEFINED("")   ,
    GALLERY(   "gallery")    ,
    EDITOR(    "editor")     ,
    GNB_CAMERA("gnb_camera") ,
    GNB_DISCOVER("gnb_discover"),
    GNB_AI("gnb_ai")        ,
    GNB_HOME("gnb_home")    ,
    GNB_MY("gnb_my")        ,
    GNB_FEED("gnb_feed")    ,
    CAMERA_STYLE( "camera_style") ,
    CAMERA_FILTER("camera_filter"),
    CAMERA_BEAUTY("camera_beauty"),
    LAUNCH("launch");
}
