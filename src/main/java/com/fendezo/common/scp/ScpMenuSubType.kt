/*
 * Menu sub-types, each pairing a numeric id with an API key string. findByApiKey returns the first
 * entry whose key equals the given key. An unmatched or null key falls back to NONE_MODE, which is
 * the only value for which isNone is true.
 */
package com.fendezo.common.scp

enum class ScpMenuSubType(val id: Int, val apiKey: String) {
    NONE_MODE(-1, ""),
    STYLE(0, "STYLE"),
    MAKEUP_ITEM(1, "MAKEUP_ITEM"),
    MAKEUP_SUB(2, "MAKEUP_SUB"),
    ;

    val isNone: Boolean
        get() = this == NONE_MODE

    companion object {
        fun findByApiKey(apiKey: String?): ScpMenuSubType {
            for (style in values()) {
                if (style.apiKey == apiKey) {
                    return style
                }
            }
            return NONE_MODE
        }
    }
}
