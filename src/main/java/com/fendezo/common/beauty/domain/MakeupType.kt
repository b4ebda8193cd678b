/*
 * Describes makeup categories, each with a numeric kuru value, a key name and a short name, and
 * builds the relative path to each category's content file. Lookups by kuru value or by key fall
 * back to NONE. Some constants override getContentPath to use the short name, the content key
 * name, the layer index or another file extension.
 */
package com.fendezo.common.beauty.domain

import com.fendezo.common.beauty.domain.model.ResourceType
import java.util.Locale

enum class MakeupType(
    private val kuruValue: Int,
    private val keyName: String,
    private val shortName: String,
    private val supportFlipsHorizontally: Boolean = false // 좌우 반전이 되는지 여부
) {
    NONE(-1, "unknown", "unknown"),
    BLUSH(0, "blush", "bl") {
        // For JSON, content id 7 gives makeup/blush/blush_0007/blush_0007.blush. Other resource
        // types use the base .dat path.
        override fun getContentPath(contentId: Long, contentKeyName: String, layerIdx: Int, resourceType: ResourceType): String {
            // 볼터치는 .blush 확장자를 JSON파일로 씀
            return if (resourceType == ResourceType.JSON)"makeup/${getKeyName()}/${getKeyName()}_${"%04d".format(Locale.US, contentId)}/${getKeyName()}_${"%04d".format(Locale.US, contentId)}.blush"
            else super.getContentPath(contentId, contentKeyName,layerIdx, resourceType)
        }
    },
    LIP_COLOR(1, "lip_color", "lc"),
    CONTOUR(2, "contour", "ct"),
    EYE_COLOR(3, "eye_color", "ec") {
        override fun getContentPath(contentId: Long, contentKeyName: String, layerIdx: Int, resourceType: ResourceType): String {
            // Ignores the layer and the resource type. Id 12 gives
            // makeup/eye_color/ec_0012/ec_0012.colorlens.
            return "makeup/${getKeyName()}/${getShortName()}_${"%04d".format(Locale.US, contentId)}/${getShortName()}_${"%04d".format(Locale.US, contentId)}.colorlens"
        }
    },
    EYEBROWS(4, "eyebrows", "eb"),
    EYE_LINER(5, "eye_liner", "ln"),
    EYELASHES(6, "eyelashes", "el"),
    EYE_SHADOW(7, "eye_shadow", "es") {
        // With id 5 and layer 2, this gives
        // makeup/eye_shadow/eye_shadow_0005/eye_shadow_0005_L2.dat.
        override fun getContentPath(contentId: Long, contentKeyName: String, layerIdx: Int, resourceType: ResourceType): String {
            // 레이어별로 값이 다름
            return "makeup/${getKeyName()}/${getKeyName()}_${"%04d".format(Locale.US, contentId)}/${getKeyName()}_${"%04d".format(Locale.US, contentId)}_L$layerIdx.dat"
        }
    },
    /**
     * The path sits under makeup_edit, with no subfolder for each content id.
     */
    LIP_LAYER(13, "lip_layer", "") {
        override fun getContentPath(contentId: Long, contentKeyName: String, layerIdx: Int, resourceType: ResourceType): String {
            return "makeup_edit/${getKeyName()}/${getKeyName()}_${"%04d".format(Locale.US, contentId)}_L$layerIdx.dat"
        }
    },
    EYE_PLIM(17, "eyeplim", "ep"),
    DOUBLE_EYELID(18, "double_eyelid", "de"),
    BEAUTY_MARK(19, "beauty_mark", "bm", true),
    BEAUTY_MARK_SKIN(20, "", ""),
    EYELASHES_3D(21, "", ""),
    LIP_GLOSS(22, "", "") {
        override fun getContentPath(contentId: Long, contentKeyName: String, layerIdx: Int, resourceType: ResourceType): String {
            // makeup_edit/r2m8t88a/mask/r2m8t88a_0001.dat
            return "makeup_edit/$contentKeyName/mask/${contentKeyName}_${"%04d".format(Locale.US, contentId)}.dat"
        }
    },
    /**
     * Has a negative kuru value like NONE, but byKuruValue(-2) still returns SKIN_TONE.
     */
    SKIN_TONE(-2, "skintone", "st"),
    /**
     * Uses contentKeyName instead of the padded id, and contentId is ignored. Key a1 gives
     * makeup/eye_light/ei_a1/ei_a1.colorlens.
     */
    EYE_LIGHT(23, "eye_light", "ei") {
        override fun getContentPath(contentId: Long, contentKeyName: String, layerIdx: Int, resourceType: ResourceType): String {
            return "makeup/${getKeyName()}/${getShortName()}_${contentKeyName}/${getShortName()}_$contentKeyName.colorlens"
        }
    },
    HIGHLIGHT(25, "highlight", "hl");

    companion object {

        /**
         * Scans the constants in declaration order, so an unknown value such as 8 returns NONE.
         */
        @JvmStatic
        fun byKuruValue(kuruValue: Int): MakeupType {
            return MakeupType.values().firstOrNull { it.kuruValue == kuruValue } ?: NONE
        }

        @JvmStatic
        fun byKey(keyName: String): MakeupType = MakeupType.values().firstOrNull { it.keyName == keyName } ?: NONE
    }

    fun isNone(): Boolean {
        return this == NONE
    }

    /**
     * For CONTOUR, id 42 gives makeup/contour/contour_0042.dat. Ids above 9999 print unpadded.
     */
    open fun getContentPath(contentId: Long, contentKeyName: String, layerIdx: Int, resourceType: ResourceType): String {
        return "makeup/$keyName/${keyName}_${"%04d".format(Locale.US, contentId)}.dat"
    }

    fun getKeyName(): String = keyName

    fun getKuruValue(): Int = kuruValue

    fun getShortName(): String = shortName

    fun getSupportFlipsHorizontally(): Boolean = supportFlipsHorizontally
}
