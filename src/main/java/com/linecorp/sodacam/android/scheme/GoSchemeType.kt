package com.linecorp.sodacam.android.scheme

/**
 * 스킴 타입 정의
 */
enum class GoSchemeType(val id: String) {
    FILTER_ID("filterid"),
    STYLE_ID("styleid"),
    STYLE_CATEGORY_ID("stylecategoryid"),
    FILTER_CATEGORY_ID("filtercategoryid"),
    RESHAPE_CATEGORY("category"),
    TAB("tab"),
    CAMERA_POSITION("cameraposition"),               //!<#. 0: 전면, 1: 후면
    MAKEUP("makeup"),
    BEAUTY_KEY_NAME("beautykeyname"),
    BODY_KEY_NAME("bodykeyname"),
    MAKEUP_OPEN("makeupopen"),
    TAKE_MODE("takemode"),
    BEAUTY_MODE("beautymode"),
    SUB_ID("subid"),
    SCP_CATEGORY_ID("contentcategoryid"),            //SCP Category
    SCP_ID("contentid"),                             //SCP id
    AUTO_MANUAL("automanual"),
    BG_RATIO("bgratio"),
    REMOVE_TYPE("removetype"),
    MEDIA_TYPE("mediatype"),
    IP_FILTER_ID("ipfilterid"),                      //iPhone Filter Id
    COLOR_LIGHT("colorlight"),                       //컬러 라이트 효과 ID
    MAKEUP_KEY_NAME("makeupkeyname"),
    CONTENT_ID("contentid"),                         //the same key as SCP_ID, as SchemeParamParser reads it
    CONTENT_ID_1("contentid1"),
    CONTENT_ID_2("contentid2"),
    CONTENT_CATEGORY_ID("contentcategoryid"),        //the same key as SCP_CATEGORY_ID
}
