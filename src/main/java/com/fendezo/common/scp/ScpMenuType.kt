/*
 * Maps menu kinds to numeric ids and API key strings, and resolves an API key back to its kind,
 * with NONE_MODE as the fallback for unknown keys.
 */
package com.fendezo.common.scp

enum class ScpMenuType(val id: Int, val apiKey: String) {
  NONE_MODE(-1, ""),

  MAKE_UP(0, "MAKEUP"),
  EFFECT(3, "EFFECT"),
  ACCESSORY(4, "ACCESSORY"),
  CREATOR(6, "CREATOR"),
  STICKER_DISTORTION(7, "STICKER_DISTORTION"),
  LUT_FILTER(8, "LUT_FILTER"),
  STICKER_KIND(9, "STICKER"),
  FACE_BRUSH(12, "FACE_BRUSH"),
  BRUSH(13, "BRUSH"),
  TEXT(14, "TEXT"),
  HAIR(15, "HAIR"),
  TEMPLATE(16, "TEMPLATE"),
  /**
   * Shares its key with FACE_EFFECT and is declared first, so findByApiKey("FACE_EFFECT") returns
   * AI_FILTER, never FACE_EFFECT.
   */
  AI_FILTER(17, "FACE_EFFECT"),
  BACKGROUND_SEG(18, "BACKGROUND_SEG"),
  SCRIPT(19, "SCRIPT"),
  AI_HAIR(20, "AI_HAIR"),
  FACE_EFFECT(21, "FACE_EFFECT"),
  MOSAIC(23, "MOSAIC"),
  RELIGHT(24, "RELIGHT"),
  AI_TATTOO(25, "AI_TATTOO"),
  TIME_STAMP_STYLE(26, "TIMESTAMP"),
  BACKGROUND_PATTERN(27, "BACKGROUND_PATTERN"),
  /**
   * Shares NONE_MODE's key, so findByApiKey never yields LAYOUT.
   */
  LAYOUT(28, ""),
  LOOKS(29, "LOOKS"),
  VIDEO_MOSAIC(30, "VIDEO_MOSAIC"),
  AI_FACE(31, "AI_FACE"),
  ENHANCE_FILTER(32, "ENHANCE_FILTER"),
  AI_STYLE(33, "AI_STYLE"),
  AI_PALETTE(34, "AI_PALETTE");

  companion object {
    /**
     * Scans in declaration order and takes the first match; null or unmatched keys give NONE_MODE.
     */
    fun findByApiKey(apiKey: String?): ScpMenuType {
      return values().find { it.apiKey == apiKey } ?: NONE_MODE
    }
  }

  fun isNone() = this == NONE_MODE
}
