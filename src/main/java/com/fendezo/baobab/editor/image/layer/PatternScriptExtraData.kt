package com.fendezo.baobab.editor.image.layer

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class PatternScriptExtraData {
    private var patternEmojiCount: Int = 0
    private var stickerSliderValues: MutableMap<String, Float> = mutableMapOf()
    private var patternEmojiPaths: MutableMap<String, String> = mutableMapOf()

    @JsonFieldOption(name = "patternEmojiCount")
    fun getPatternEmojiCount(): Int {
        return patternEmojiCount
    }

    @JsonFieldOption(name = "patternEmojiPaths")
    fun getPatternEmojiPaths(): MutableMap<String, String> {
        return patternEmojiPaths
    }

    @JsonFieldOption(name = "stickerSliderValues")
    fun getStickerSliderValues(): MutableMap<String, Float> {
        return stickerSliderValues
    }

    fun setPatternEmojiCount(value: Int) {
        patternEmojiCount = value
    }

    fun setPatternEmojiPaths(value: MutableMap<String, String>) {
        patternEmojiPaths = value
    }

    fun setStickerSliderValues(value: MutableMap<String, Float>) {
        stickerSliderValues = value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != PatternScriptExtraData::class.java) return false

        other as PatternScriptExtraData
        if (this.patternEmojiCount != other.patternEmojiCount) return false

        // Only this map's keys are walked. A key missing in other compares its Float with "",
        // which makes the objects unequal. Any exception also yields false.
        this.stickerSliderValues.forEach { (key, value) ->
            try {
                if (value != other.stickerSliderValues[key] ?: "") return false
            } catch (_: Exception) {
                return false
            }
        }

        // Paths are compared only by their texture file segment.
        this.patternEmojiPaths.forEach { (key, value) ->
            try {
                // A missing key maps to "", whose texture segment is also "". For example,
                // "a/b/x.png" and "c/x.png" both reduce to "x.png" and match.
                if (findTexturePath(value) != findTexturePath(other.patternEmojiPaths[key] ?: "")) return false
            } catch (_: Exception) {
                return false
            }
        }

        return true
    }

    /**
     * Each map value is folded in with factor 31 in map iteration order, and keys are not
     * included.
     */
    override fun hashCode(): Int {
        var a = patternEmojiCount
        stickerSliderValues.forEach {
            a = a * 31 + it.value.hashCode()
        }
        patternEmojiPaths.forEach {
            a = a * 31 + it.value.hashCode()
        }
        return a
    }

    companion object {
        // Returns the first path segment ending in ".tex" or ".png", or an empty string.
        private fun findTexturePath(s: String): String {
            // For "emoji/set1/a.tex/extra", "a.tex" is returned. "" splits to a single empty
            // segment and yields "".
            val texturePaths = s.split("/")
            return texturePaths.find { it.endsWith(".tex") || it.endsWith(".png") } ?: ""
        }
    }
}
