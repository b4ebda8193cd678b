/*
 * Lists region choices for a debug setting, each an uppercase two-letter code with a native label;
 * DEFAULT's label defers to the language setting.
 */
package com.linecorp.sodacam.android.setting

/**
 * 지역
 */
enum class DebugRegion(
    val code: String,
    val displayName: String
){

    DEFAULT("default", "Same as language setting [default]"),

    US("US", "United States [US]"),
    KR("KR", "대한민국 [KR]"),
    JP("JP", "日本 [JP]"),
    ES("ES", "España [ES]"),
    TH("TH", "ประเทศไทย [TH]"),
    VN("VN", "Việt Nam [VN]"),
    ID("ID", "Indonesia [ID]"),
    CN("CN", "中国 [CN]"),
    TW("TW", "臺灣 [TW]"),
    IN("IN", "भारत [IN]"),

    ;
}
