/*
 * Turns beauty, face shape and makeup models into resource entry names, then resolves those names
 * to drawable and string ids in the running app's package. It also supplies label text and colour
 * values for the UI. Every id lookup goes through getDrawableId or getStringId, which call
 * Resources.getIdentifier and so yield 0 when no entry has that name. The companion ResourceKeys
 * builds the names from each model's keyName, and makeup content names also include the short name
 * of the makeup type found by the makeup's keyName. Text getters pass the id to Resources.getText
 * with the model's displayName or keyName as the fallback.
 */
package com.fendezo.common.beauty.domain

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent

/**
 * Holds only the context's Resources and package name, so each call looks its id up again.
 */
class BeautyResources(ctx: Context) {
    private val resources: Resources = ctx.resources
    private val packageName: String = ctx.packageName

    // Falls back to defaultColor when the string is empty or cannot be parsed.
    private fun parseColorOr(color: String?, defaultColor: Int? = null): Int? {
        // TextUtils.isEmpty covers both null and empty input, and either one returns defaultColor
        // without parsing.
        return if (TextUtils.isEmpty(color)) {
            defaultColor
        } else {
            try {
                // Color.parseColor throws IllegalArgumentException for text it cannot read, such
                // as an unknown colour name, and the catch turns that into defaultColor.
                Color.parseColor(color)
            } catch (e: Exception) {
                defaultColor
            }
        }
    }

    /**
     * No default is passed, so a missing or unreadable colour gives null rather than a colour int.
     */
    fun getSubContentColor(subContent: SubContent): Int? = parseColorOr(subContent.color)

    /**
     * Returns 0 when the package has no drawable of this name, and callers receive that 0
     * unchanged.
     */
    fun getDrawableId(id: String): Int = resources.getIdentifier(id, "drawable", packageName)

    fun getBeautyDrawableId(beauty: Beauty): Int = getDrawableId(ResourceKeys.beautyIconKey(beauty))

    fun getFaceShapeDrawableId(faceShape: FaceShape): Int = getDrawableId(ResourceKeys.faceShapeIconKey(faceShape))

    fun getMakeupDrawableId(makeup: Makeup): Int = getDrawableId(ResourceKeys.makeupIconKey(makeup))

    /** The thumbnail of the makeup with this key name: its makeup icon. */
    fun getThumbResId(keyName: String): Int = getDrawableId("makeup_icon_$keyName")

    fun getMakeupContentDrawableId(makeup: Makeup, content: Content): Int = getDrawableId(ResourceKeys.makeupThumbnailKey(makeup, content))

    fun getMakeupSubContentDrawableId(makeup: Makeup, subContent: SubContent): Int = getDrawableId(ResourceKeys.makeupSubContentKey(makeup, subContent))

    fun getStringId(id: String): Int = resources.getIdentifier(id, "string", packageName)

    fun getBeautyText(beauty: Beauty): CharSequence {
        // getText returns the fallback when the id is 0 or not found, so an unknown beauty shows
        // its displayName, or its keyName when that is null.
        return resources.getText(getBeautyStringId(beauty), beauty.displayName ?: beauty.keyName)
    }

    fun getFaceShapeText(faceShape: FaceShape): CharSequence {
        return resources.getText(getFaceShapeStringId(faceShape), faceShape.displayName ?: faceShape.keyName)
    }

    /** The menu name of a beauty, from its scp string key (getBeautyText). */
    fun getTextByScp(beauty: Beauty): CharSequence = getBeautyText(beauty)

    /** The menu name of a face shape, from its scp string key (getFaceShapeText). */
    fun getTextByScp(faceShape: FaceShape): CharSequence = getFaceShapeText(faceShape)

    fun getMakeupName(makeup: Makeup): String {
        return makeup.displayName ?: makeup.keyName
    }

    fun getMakeupContentName(makeup: Makeup, content: Content): String {
        return content.displayName ?: content.keyName
    }

    fun getMakeupSubContentName(makeup: Makeup, subContent: SubContent): String {
        return subContent.displayName ?: subContent.keyName
    }

    fun getBeautyStringId(beauty: Beauty): Int = getStringId(ResourceKeys.beautyMenuKey(beauty))

    fun getFaceShapeStringId(faceShape: FaceShape): Int = getStringId(ResourceKeys.faceShapeKey(faceShape))

    /**
     * The beauty's own tooltip string, "edit_tooltip_" + keyName (e.g. edit_tooltip_blemish); 0 when
     * the beauty has none.
     */
    fun getTooltipResId(beauty: Beauty): Int = getStringId("edit_tooltip_" + beauty.keyName)

    fun getMakeupStringId(makeup: Makeup): Int = getStringId("makeup_" + makeup.keyName)

    fun getMakeupContentStringId(makeup: Makeup, content: Content): Int = getStringId(ResourceKeys.makeupContentKey(makeup, content))

    fun getMakeupSubContentStringId(makeup: Makeup, subContent: SubContent): Int = getStringId(ResourceKeys.makeupSubContentNameKey(makeup, subContent))

    companion object ResourceKeys {
        /** The drawable key of a beauty's menu icon (beautyIconKey). */
        fun getKey(beauty: Beauty): String = beautyIconKey(beauty)

        fun beautyIconKey(beauty: Beauty): String {
            return "beauty_icon_" + beauty.keyName
        }

        fun beautyMenuKey(beauty: Beauty): String {
            return "beauty_menu_" + beauty.keyName
        }

        fun makeupThumbnailKey(makeup: Makeup, content: Content): String {
            // Example, supposing the type's short name is "lip": content keyName "lip01" already
            // contains it and gives "makeup_lip01", and "01" also gives "makeup_lip01" because the
            // short name is prepended. A none content always maps to the shared original
            // thumbnail.
            return if (content.isNone()) {
                "beauty_thumbnail_original"
            } else {
                val makeupTypeName: String =
                    MakeupType.byKey(makeup.keyName).getShortName()
                if (content.keyName.contains(makeupTypeName)) {
                    "makeup_" + content.keyName
                } else "makeup_" + makeupTypeName + content.keyName
            }
        }

        fun makeupContentKey(makeup: Makeup, content: Content): String {
            if (content.isNone()) {
                return "makeup_none"
            }
            val makeupTypeName: String = MakeupType.byKey(makeup.keyName).getShortName()
            // A non-empty displayNameKey takes priority and always gets the short name prepended,
            // with no contains check like the one applied to keyName.
            return if (!TextUtils.isEmpty(content.displayNameKey)) {
                "makeup_" + makeupTypeName + content.displayNameKey
            } else if (content.keyName.contains(makeupTypeName)) {
                "makeup_" + content.keyName
            } else "makeup_" + makeupTypeName + content.keyName
        }

        fun faceShapeIconKey(faceShape: FaceShape): String {
            return "faceshape_icon_" + faceShape.keyName
        }

        fun faceShapeKey(faceShape: FaceShape): String {
            return "faceshape_" + faceShape.keyName
        }

        fun makeupIconKey(makeup: Makeup): String {
            return "makeup_icon_" + makeup.keyName
        }

        fun makeupSubContentKey(makeup: Makeup, subContent: SubContent): String {
            val makeupTypeName: String = MakeupType.byKey(makeup.keyName).getShortName()
            // Unlike content keys, a sub-content whose keyName lacks the short name gets an extra
            // "sub_" segment, so short name "lip" with keyName "01" gives "makeup_sub_lip01".
            return if (subContent.keyName.contains(makeupTypeName)) {
                "makeup_" + subContent.keyName
            } else "makeup_sub_" + makeupTypeName + subContent.keyName
        }

        fun makeupSubContentNameKey(makeup: Makeup, subContent: SubContent): String {
            val makeupTypeName: String = MakeupType.byKey(makeup.keyName).getShortName()
            // Uses the same rule as makeupSubContentKey, so a sub-content's drawable and its
            // string share one entry name.
            return if (subContent.keyName.contains(makeupTypeName)) {
                "makeup_" + subContent.keyName
            } else "makeup_sub_" + makeupTypeName + subContent.keyName
        }
    }
}
