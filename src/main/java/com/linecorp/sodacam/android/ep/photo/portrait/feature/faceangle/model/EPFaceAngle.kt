/*
 * Describes the face-angle adjustments as enum constants, each carrying a key name, icon, label,
 * default value, range, duplex flag and matching engine beauty type. Only Vertical, Horizontal and
 * Rotate are exposed through the companion list, and lookup by key name searches that list alone.
 * None and Symmetry exist as constants but share an empty key name and the NONE engine type.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.model

import androidx.annotation.FloatRange
import com.fendezo.baobab.editor.image.beauty.FaceAngleBeautyType
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UIImage
import com.fendezo.viewcomponent.common.model.resource.UiText
import com.fendezo.viewcomponent.common.model.resource.fromResId

enum class EPFaceAngle(
    val keyName: String,
    val icon: UIImage,
    val text: UiText,
    @FloatRange(from = -1.0, to = 1.0) val default: Float,
    val max: Float,
    val min: Float,
    val isFullDuplex: Boolean,
    val type: FaceAngleBeautyType,
) {
    /**
     * Not in the companion list, so findByKeyName can never return this constant, even for an
     * empty key.
     */
    None(
        keyName = "",
        icon = UIImage.Empty,
        text = UiText.Empty,
        default = 0f,
        max = 1f,
        min = -1f,
        isFullDuplex = false,
        type = FaceAngleBeautyType.NONE,
    ),
    /**
     * Has the same empty key, empty resources and NONE type as None; the two constants differ only
     * by identity.
     */
    Symmetry(
        keyName = "",
        icon = UIImage.Empty,
        text = UiText.Empty,
        default = 0f,
        max = 1f,
        min = -1f,
        isFullDuplex = false,
        type = FaceAngleBeautyType.NONE,
    ),
    Vertical(
        keyName = "vertical",
        icon = UIImage(R.drawable.beauty_faceangle_vertical),
        text = fromResId(R.string.edit_faceangle_vertical),
        default = 0f,
        max = 1f,
        min = -1f,
        isFullDuplex = true,
        type = FaceAngleBeautyType.VERTICAL,
    ),
    Horizontal(
        keyName = "horizontal",
        icon = UIImage(R.drawable.beauty_faceangle_horizontal),
        text = fromResId(R.string.edit_faceangle_horizontal),
        default = 0f,
        max = 1f,
        min = -1f,
        isFullDuplex = true,
        type = FaceAngleBeautyType.HORIZONTAL,
    ),
    Rotate(
        keyName = "rotate",
        icon = UIImage(R.drawable.beauty_faceangle_rotate),
        text = fromResId(R.string.edit_faceangle_rotate),
        default = 0f,
        max = 1f,
        min = -1f,
        isFullDuplex = true,
        type = FaceAngleBeautyType.ROTATE,
    ),
    ;

    val isNone: Boolean
        get() = this == None

    companion object {
        /**
         * The selectable angles, in this order; None and Symmetry are left out.
         */
        val list = listOf(
            Vertical,
            Horizontal,
            Rotate,
        )

        /**
         * Returns null both for a null key and for any key not owned by a listed entry, for
         * example "vertical" gives Vertical but "" gives null.
         */
        fun findByKeyName(keyName: String?): EPFaceAngle? {
            if (keyName == null) return null
            return list.find { it.keyName == keyName }
        }

        /**
         * One shared instance, created once with the companion object.
         */
        val Diff = EPFaceAngleDiff()
    }
}
