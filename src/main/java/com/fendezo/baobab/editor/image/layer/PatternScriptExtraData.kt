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
        if (this.stickerSliderValues.keys != other.stickerSliderValues.keys) return false
        if (this.patternEmojiPaths.keys != other.patternEmojiPaths.keys) return false

        // Both maps hold the same keys, so walking this map's keys covers the other's too. Any
        // exception yields false.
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
     * Each map's entries are summed independently of iteration order, and paths are hashed
     * by their texture file segment.
     */
    override fun hashCode(): Int {
        var a = patternEmojiCount
        var s = 0
        stickerSliderValues.forEach {
            s += it.key.hashCode() xor it.value.hashCode()
        }
        a = a * 31 + s
        var p = 0
        patternEmojiPaths.forEach {
            p += it.key.hashCode() xor findTexturePath(it.value).hashCode()
        }
        a = a * 31 + p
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
