/*
 * Holds frame render settings: a frame type stored as its raw integer, an aspect ratio, two
 * colors, blur, a gradation angle, a path and extra data. The NONE type together with a ratio of
 * (-1, -1) marks the command as not applied, while a ratio of (0, 0) marks the original ratio.
 * clone copies each field into new vector objects, and the is* helpers let callers test this
 * command against a given ratio, a color and type, or a path.
 */
package com.linecorp.kuru.data

import com.linecorp.kale.android.filter.oasis.filter.utils.Vector2
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector4
import com.linecorp.kuru.KuruRenderChainWrapper

class FrameRenderCommand {

    companion object {
        /**
         * The default type is the NONE value, so a fresh command reports itself as not applied
         * until a type or ratio is set.
         */
        private val UNDEFINED_FRAME_TYPE = KuruRenderChainWrapper.FrameType.NONE.kuruValue
        private const val UNDEFINED_COLOR_X = 0f
        private const val UNDEFINED_COLOR_Y = 0f
        private const val UNDEFINED_COLOR_Z = 0f
        private const val UNDEFINED_COLOR_W = 0f
        /**
         * -1 marks an unset ratio and is kept apart from the (0, 0) that isOriginalRatio looks
         * for.
         */
        private const val UNDEFINED_RATIO_WIDTH = -1f
        private const val UNDEFINED_RATIO_HEIGHT = -1f
        const val BG_IMAGE_COLOR_ID = 0L
        const val BG_IMAGE_USER_PHOTO_ID = 1L
    }

    var frameTypeKuruValue: Int = UNDEFINED_FRAME_TYPE
        set(value) {
            field = value
        }
    /**
     * Computed on each read from the stored integer, so it always follows frameTypeKuruValue.
     */
    val frameType: KuruRenderChainWrapper.FrameType
        get() = KuruRenderChainWrapper.FrameType.findBy(frameTypeKuruValue)

    var ratio: Vector2 = Vector2(UNDEFINED_RATIO_WIDTH, UNDEFINED_RATIO_HEIGHT)
        set(value) {
            field = value
        }

    var color: Vector4 = Vector4(UNDEFINED_COLOR_X, UNDEFINED_COLOR_Y, UNDEFINED_COLOR_Z, UNDEFINED_COLOR_W)
    var path: String = ""
    var blur: Float = 0f
    var color2: Vector4 = Vector4(UNDEFINED_COLOR_X, UNDEFINED_COLOR_Y, UNDEFINED_COLOR_Z, UNDEFINED_COLOR_W)
    var gradationAngle: Float = 0f
    var patternExtraData: String = ""       // pattern에서 쓰는 params
    var extraData: String = ""

    var bgImageId: String = ""

    fun clone(): FrameRenderCommand {
        return FrameRenderCommand().also {
            it.frameTypeKuruValue = frameTypeKuruValue
            // New Vector2 and Vector4 objects are built so that the clone does not share vector
            // instances with this command.
            it.ratio = Vector2(ratio)
            it.color = Vector4(color)
            it.path = path
            it.blur = blur
            it.color2 = Vector4(color2)
            it.gradationAngle = gradationAngle
            it.patternExtraData = patternExtraData
            it.extraData = extraData
            it.bgImageId = bgImageId
        }
    }

    override fun equals(other: Any?): Boolean {
        val comparator = other as? FrameRenderCommand ?: return false

        if (frameTypeKuruValue != comparator.frameTypeKuruValue) {
            return false
        }

        // Float != is used on each component, so 0f and -0f count as equal and a NaN component
        // makes the commands unequal.
        if (ratio.v[0] != comparator.ratio.v[0] || ratio.v[1] != comparator.ratio.v[1]) {
            return false
        }

        if (color.v[0] != comparator.color.v[0] || color.v[1] != comparator.color.v[1] ||
            color.v[2] != comparator.color.v[2] || color.v[3] != comparator.color.v[3]
        ) {
            return false
        }

        if (path != comparator.path) {
            return false
        }

        if (blur != comparator.blur) {
            return false
        }

        if (color2.v[0] != comparator.color2.v[0] || color2.v[1] != comparator.color2.v[1] ||
            color2.v[2] != comparator.color2.v[2] || color2.v[3] != comparator.color2.v[3]
        ) {
            return false
        }

        if (gradationAngle != comparator.gradationAngle) {
            return false
        }

        if (patternExtraData != comparator.patternExtraData) {
            return false
        }

        if (extraData != comparator.extraData) {
            return false
        }

        return true
    }

    override fun toString(): String {
        return "FrameEditCommand\n" +
            "type(${frameType.name})" +
            " ratio(${ratio.v[0]}, ${ratio.v[1]})" +
            " color(${color.v[0]}, ${color.v[1]}, ${color.v[2]}, ${color.v[3]})" +
            "path($path)" +
            "blur($blur)" +
            "color2(${color2.v[0]}, ${color2.v[1]}, ${color2.v[2]}, ${color2.v[3]})" +
            "gradationAngle($gradationAngle)" +
            "patternExtraData(${patternExtraData})" +
            "extraData($extraData)"
    }

    fun isUndefinedColor(): Boolean {
        return frameTypeKuruValue == UNDEFINED_FRAME_TYPE
    }

    fun isUndefinedRatio(): Boolean {
        return ratio.v[0] == UNDEFINED_RATIO_WIDTH && ratio.v[1] == UNDEFINED_RATIO_HEIGHT
    }

    /**
     * Returns false only when the type is NONE and both ratio parts are -1. For example, NONE with
     * ratio (1, 1), or any other type with the unset ratio, counts as applied.
     */
    fun isApplied(): Boolean {
        if (frameTypeKuruValue == KuruRenderChainWrapper.FrameType.NONE.kuruValue &&
            ratio.v[0] == UNDEFINED_RATIO_WIDTH &&
            ratio.v[1] == UNDEFINED_RATIO_HEIGHT
        ) {
            return false
        }

        return true
    }

    fun isSameRatio(
        targetWidth: Int,
        targetHeight: Int,
    ): Boolean {
        // toInt truncates toward zero, so a ratio of (16.7, 9.2) matches targets 16 and 9. The
        // unset ratio matches targets -1 and -1.
        if (ratio.v[0].toInt() == targetWidth && ratio.v[1].toInt() == targetHeight) {
            return true
        } else {
            return false
        }
    }

    fun isOriginalRatio(): Boolean {
        if (ratio.v[0] == 0f && ratio.v[1] == 0f) {
            return true
        }
        return false
    }

    /**
     * All four color components and the frame type must match, so the same color under another
     * type returns false.
     */
    fun isSameColor(
        target: Vector4,
        targetType: KuruRenderChainWrapper.FrameType,
    ): Boolean {
        if (color.v[0] == target.v[0] && color.v[1] == target.v[1] &&
            color.v[2] == target.v[2] && color.v[3] == target.v[3] &&
            frameTypeKuruValue == targetType.kuruValue
        ) {
            return true
        }
        return false
    }

    /**
     * An exact, case-sensitive string match against path.
     */
    fun isSameBgImagePath(targetPath: String): Boolean {
        if (this.path == targetPath) {
            return true
        }
        return false
    }
}
