/*
 * Holds the text, link and display rules of a tooltip banner, with a default for every property.
 * parse reads it through a private Moshi instance built with the Kotlin reflection factory and
 * three enum adapters. Each enum adapter maps a null or unrecognized name to one fixed constant
 * and writes a constant back as its name. parse never throws: a null result or any Throwable gives
 * DEFAULT.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class ScpTooltipBanner(
        @JsonFieldOption(name = "link") val link: String = "",
        @JsonFieldOption(name = "linkType") val linkType: LinkType = LinkType.IN_APP,
        @JsonFieldOption(name = "text") val text: String = "",
        @JsonFieldOption(name = "showVipType") val showVipType: ShowVipType = ShowVipType.ALL,
        @JsonFieldOption(name = "displayGapType") val displayGapType: DisplayGapType = DisplayGapType.ONCE
) {
    companion object {
        /**
         * The Moshi instance is built once per class load, and parse reuses it on every call.
         */
        private val moshi = Moshi.Builder()
                .add(JsonAdapterFactory())
                .add(LinkTypeAdapter())
                .add(ShowVipTypeAdapter())
                .add(DisplayGapTypeAdapter())
                .build()

        private val adapter = moshi.adapter(ScpTooltipBanner::class.java)
        /**
         * DEFAULT has an empty link and text, IN_APP, ALL and ONCE.
         */
        val DEFAULT = ScpTooltipBanner()

        fun parse(json: String): ScpTooltipBanner {
            return try {
                // The adapter returns null for the JSON literal null, and that case also falls
                // back to DEFAULT.
                adapter.fromJson(json) ?: DEFAULT
            }
            catch (throwable: Throwable) {
                // Malformed JSON or a type mismatch is printed and then swallowed, so callers
                // cannot tell a failed parse from a banner that was genuinely all defaults.
                throwable.printStackTrace()
                DEFAULT
            }
        }
    }

    enum class LinkType {
        IN_APP,
        EXTERNAL;

        val isInApp get() = this == IN_APP

        val isExternal get() = this == EXTERNAL
    }

    private class LinkTypeAdapter {
        @FromJson
        fun fromJson(value: String?): LinkType {
            // The comparison is exact and case-sensitive, so "external", null or any other string
            // gives IN_APP.
            return when (value) {
                LinkType.EXTERNAL.name -> LinkType.EXTERNAL
                else -> LinkType.IN_APP
            }
        }

        @ToJson
        fun toJson(lineType: LinkType): String {
            // Writing the constant name means the output parses back to the same constant.
            return lineType.name
        }
    }

    enum class ShowVipType {
        ALL,                // 全員
        VIP_ONLY,           // VIPのみ
        NON_VIP_ONLY        // 非VIPのみ
    }

    private class ShowVipTypeAdapter {
        @FromJson
        fun fromJson(value: String?): ShowVipType {
            // Only the two exact names are recognized; anything else, including null, becomes ALL.
            return when (value) {
                ShowVipType.VIP_ONLY.name -> ShowVipType.VIP_ONLY
                ShowVipType.NON_VIP_ONLY.name -> ShowVipType.NON_VIP_ONLY
                else -> ShowVipType.ALL
            }
        }

        @ToJson
        fun toJson(vipType: ShowVipType): String {
            return vipType.name
        }
    }

    enum class DisplayGapType {
        ONCE,               // １回だけ表示
        EVERY_RESULT        // 結果のたびに表示
    }

    private class DisplayGapTypeAdapter {
        @FromJson
        fun fromJson(value: String?): DisplayGapType {
            return when(value) {
                // Only "EVERY_RESULT" selects that constant; every other value gives ONCE.
                DisplayGapType.EVERY_RESULT.name -> DisplayGapType.EVERY_RESULT
                else -> DisplayGapType.ONCE
            }
        }

        @ToJson
        fun toJson(gapType: DisplayGapType): String {
            return gapType.name
        }
    }
}
