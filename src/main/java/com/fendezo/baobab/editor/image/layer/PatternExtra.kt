/*
 * Holds pattern identifiers, a scheme flag and three emoji maps keyed by string, and the generated
 * JSON adapter reads and writes these through the getters and setters. Getters hand out the stored
 * maps themselves and setters keep the exact map passed in, so a caller that changes a returned or
 * supplied map changes this object. Equality and hash use only contentId, categoryId, isScheme and
 * uuid, so instances that differ only in their emoji maps compare equal and hash alike.
 */
package com.fendezo.baobab.editor.image.layer

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class PatternExtra {
    private var isScheme: Boolean = false
    private var contentId: String = ""
    private var categoryId: String = ""
    private var uuid: String = ""
    /**
     * These defaults, empty strings, false and empty maps, are what the adapter leaves in place
     * for keys missing from the JSON.
     */
    private var patternEmojiContents: MutableMap<String, String> = mutableMapOf()
    private var patternEmojiUsedStroke: MutableMap<String, String> = mutableMapOf()
    private var patternEmojiUsedCutout: MutableMap<String, MutableList<String>> = mutableMapOf()

    @JsonFieldOption(name = "categoryId")
    fun getCategoryId(): String {
        return categoryId
    }

    @JsonFieldOption(name = "contentId")
    fun getContentId(): String {
        return contentId
    }

    @JsonFieldOption(name = "patternEmojiContents")
    fun getPatternEmojiContents(): MutableMap<String, String> {
        return patternEmojiContents
    }

    @JsonFieldOption(name = "patternEmojiUsedCutout")
    fun getPatternEmojiUsedCutout(): MutableMap<String, MutableList<String>> {
        return patternEmojiUsedCutout
    }

    @JsonFieldOption(name = "patternEmojiUsedStroke")
    fun getPatternEmojiUsedStroke(): MutableMap<String, String> {
        return patternEmojiUsedStroke
    }

    @JsonFieldOption(name = "uuid")
    fun getUuid(): String {
        return uuid
    }

    @JsonFieldOption(name = "isScheme")
    fun isScheme(): Boolean {
        return isScheme
    }

    fun setCategoryId(value: String) {
        categoryId = value
    }

    fun setContentId(value: String) {
        contentId = value
    }

    fun setPatternEmojiContents(value: MutableMap<String, String>) {
        patternEmojiContents = value
    }

    fun setPatternEmojiUsedCutout(value: MutableMap<String, MutableList<String>>) {
        patternEmojiUsedCutout = value
    }

    fun setPatternEmojiUsedStroke(value: MutableMap<String, String>) {
        patternEmojiUsedStroke = value
    }

    fun setIsScheme(value: Boolean) {
        isScheme = value
    }

    fun setUuid(value: String) {
        uuid = value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check also covers null, since a null other gives a null class that never
        // equals PatternExtra.
        if (other?.javaClass != PatternExtra::class.java) return false

        other as PatternExtra
        if (this.contentId != other.contentId) return false
        if (this.categoryId != other.categoryId) return false
        if (this.isScheme != other.isScheme) return false
        // The emoji maps are not part of equality.
        if (this.uuid != other.uuid) return false

        return true
    }

    /**
     * Built from the same four fields equals compares, so equal objects always produce the same
     * hash; changing any of them while the object is a key in a hash-based collection changes its
     * hash.
     */
    override fun hashCode(): Int {
        var a = contentId.hashCode()
        a = a * 31 + categoryId.hashCode()
        a = a * 31 + isScheme.hashCode()
        a = a * 31 + uuid.hashCode()
        return a
    }
}
