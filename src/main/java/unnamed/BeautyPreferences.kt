/*
 * Persists beauty and face-shape settings in a private SharedPreferences file named "BEAUTY", with
 * a separate key space for each quality mode. Every getter and setter builds its key by the same
 * priority. The VIP flag comes first and selects the ai_skin_ prefix whatever the mode. Then
 * HIGH_QUALITY, I_PHONE and ORIGINAL each get their own prefix, and any other mode uses the bare
 * key. Most setters first read the current value and skip the write when it matches, so storing a
 * value equal to the fallback creates no key.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape

/**
 * 퀄리티 모드별 뷰티 / 얼굴형 설정값을 저장한다.
 */
object BeautyPreferences {
    /**
     * Resolved in init when the object is first accessed, so the application context must already
     * be obtainable by then.
     */
    private val preferences: SharedPreferences

    init {
        preferences = SodaApplication.getContext().getSharedPreferences("BEAUTY", Context.MODE_PRIVATE)
    }

    /**
     * Defaults to false, so a fresh install reads as not migrated until true is stored.
     */
    fun isOriginalModeMigrated(): Boolean {
        return preferences.getBoolean("migration_original_mode_beauty", false)
    }

    /** Writes the pending changes to disk before returning. */
    fun commit() {
        preferences.edit().commit()
    }

    fun setOriginalModeMigrated(value: Boolean) {
        preferences.edit().putBoolean("migration_original_mode_beauty", value).apply()
    }

    /**
     * Only keys that begin exactly with beauty_power_ match, which is the non-VIP prefix for
     * unlisted modes. For example, high_quality_beauty_power_x and ai_skin_beauty_power_x start
     * differently and are kept, and face-shape powers are untouched. The key list is taken from a
     * snapshot of preferences.all, and each key is removed through its own editor and apply().
     */
    fun clearBeautyPowers() {
        preferences.all
            .filterKeys { it?.startsWith("beauty_power_") ?: false }
            .map { it.key }
            .forEach { preferences.edit().remove(it).apply() }
    }

    /**
     * Returns -1 when nothing is stored under the chosen key. A VIP call always reads
     * ai_skin_face_shape_id, even when qualityMode is ORIGINAL.
     */
    fun getFaceShapeId(qualityMode: QualityMode, isVip: Boolean): Long {
        return preferences.getLong(
            when {
                isVip -> "ai_skin_face_shape_id"
                qualityMode == QualityMode.HIGH_QUALITY -> "high_quality_face_shape_id"
                qualityMode == QualityMode.I_PHONE -> "i_phone_face_shape_id"
                // 오리지널 모드일 때의 값은 별도로 관리
                qualityMode == QualityMode.ORIGINAL -> "original_face_shape_id"
                else -> "face_shape_id"
            },
            -1
        )
    }

    fun setFaceShapeId(qualityMode: QualityMode, isVip: Boolean, value: Long) {
        // Because the getter already reports -1 for an absent key, storing -1 there is a no-op.
        if (getFaceShapeId(qualityMode, isVip) == value) return
        preferences.edit().putLong(
            when {
                isVip -> "ai_skin_face_shape_id"
                qualityMode == QualityMode.HIGH_QUALITY -> "high_quality_face_shape_id"
                qualityMode == QualityMode.I_PHONE -> "i_phone_face_shape_id"
                qualityMode == QualityMode.ORIGINAL -> "original_face_shape_id"
                else -> "face_shape_id"
            }, value)
            .apply()
    }

    /**
     * When nothing is stored, the fallback comes from faceShape.getDefaultValue with three flags:
     * original mode, pro-skin (high-quality mode or VIP) and iPhone mode. For example, a VIP user
     * in ORIGINAL mode reads the ai_skin_ key but passes isOriginal = true and isProSkinBeauty =
     * true.
     */
    fun getFaceShapePower(qualityMode: QualityMode, faceShape: FaceShape, isVip: Boolean): Float {
        // QualityMode.ORIGINAL 이면 isOriginal = true
        val isOriginal = qualityMode == QualityMode.ORIGINAL
        // 고화질 모드이거나 isVip 인 경우 ProSkin mode 로 판단 한다.
        val isProSkinBeauty = qualityMode.isHighQualityMode || isVip
        val isIPhone = qualityMode.isIPhoneMode()

        return preferences.getFloat(
            when {
                isVip -> "ai_skin_face_shape_power_${faceShape.keyName}"
                qualityMode == QualityMode.HIGH_QUALITY -> "high_quality_face_shape_power_${faceShape.keyName}"
                qualityMode == QualityMode.I_PHONE -> "i_phone_face_shape_power_${faceShape.keyName}"
                qualityMode == QualityMode.ORIGINAL -> "original_face_shape_power_${faceShape.keyName}"
                else -> "face_shape_power_${faceShape.keyName}"
            },
            faceShape.getDefaultValue(isOriginal, isProSkinBeauty, isIPhone)
        )
    }

    /**
     * Unlike getFaceShapePower, this string-keyed variant falls back to -1F rather than to the
     * face shape's default.
     */
    fun getFaceShapePowerByName(qualityMode: QualityMode, faceShapeKeyName: String, isVip: Boolean): Float {
        return preferences.getFloat(
            when {
                isVip -> "ai_skin_face_shape_power_${faceShapeKeyName}"
                qualityMode == QualityMode.HIGH_QUALITY -> "high_quality_face_shape_power_${faceShapeKeyName}"
                qualityMode == QualityMode.I_PHONE -> "i_phone_face_shape_power_${faceShapeKeyName}"
                qualityMode == QualityMode.ORIGINAL -> "original_face_shape_power_${faceShapeKeyName}"
                else -> "face_shape_power_${faceShapeKeyName}"
            }, -1F
        )
    }

    /**
     * The comparison uses the mode-dependent default, so writing exactly that default on an absent
     * key stores nothing and the key keeps following the default.
     */
    fun setFaceShapePower(qualityMode: QualityMode, faceShape: FaceShape, isVip: Boolean, value: Float) {
        if (getFaceShapePower(qualityMode, faceShape, isVip) == value) return
        preferences.edit().putFloat(
            when {
                isVip -> "ai_skin_face_shape_power_${faceShape.keyName}"
                qualityMode == QualityMode.HIGH_QUALITY -> "high_quality_face_shape_power_${faceShape.keyName}"
                qualityMode == QualityMode.I_PHONE -> "i_phone_face_shape_power_${faceShape.keyName}"
                qualityMode == QualityMode.ORIGINAL -> "original_face_shape_power_${faceShape.keyName}"
                else -> "face_shape_power_${faceShape.keyName}"
            },
            value
        ).apply()
    }

    /**
     * Writes without comparing against the current value.
     */
    fun setFaceShapePowerByName(qualityMode: QualityMode, faceShapeKeyName: String, isVip: Boolean, value: Float) {
        preferences.edit().putFloat(
            when {
                isVip -> "ai_skin_face_shape_power_${faceShapeKeyName}"
                qualityMode == QualityMode.HIGH_QUALITY -> "high_quality_face_shape_power_${faceShapeKeyName}"
                qualityMode == QualityMode.I_PHONE -> "i_phone_face_shape_power_${faceShapeKeyName}"
                qualityMode == QualityMode.ORIGINAL -> "original_face_shape_power_${faceShapeKeyName}"
                else -> "face_shape_power_${faceShapeKeyName}"
            },
            value
        ).apply()
    }


    /**
     * For a VIP user, the fallback is 0F for beauties that AiSkinViewModel.isSkinBeauty accepts.
     * Every other case uses beauty.getDefaultValue with the same three flags as getFaceShapePower.
     */
    fun getBeautyPower(qualityMode: QualityMode, isVip: Boolean, beauty: Beauty): Float {
        // QualityMode.ORIGINAL 이면 isOriginal = true
        val isOriginal = qualityMode == QualityMode.ORIGINAL
        // 고화질 모드이거나 isVip 인 경우 ProSkin mode 로 판단 한다.
        val isProSkinBeauty = qualityMode.isHighQualityMode || isVip
        val isIPhone = qualityMode.isIPhoneMode()
        return preferences.getFloat(
            when {
                isVip -> "ai_skin_beauty_power_${beauty.keyName}"
                qualityMode == QualityMode.HIGH_QUALITY -> "high_quality_beauty_power_${beauty.keyName}"
                qualityMode == QualityMode.I_PHONE -> "i_phone_beauty_power_${beauty.keyName}"
                qualityMode == QualityMode.ORIGINAL -> "original_beauty_power_${beauty.keyName}"
                else -> "beauty_power_${beauty.keyName}"
            },
            if (isVip && AiSkinViewModel.isSkinBeauty(beauty))
                0F
            else
                beauty.getDefaultValue(isOriginal, isProSkinBeauty, isIPhone)
        )
    }

    fun setBeautyPower(qualityMode: QualityMode, isVip: Boolean, beauty: Beauty, value: Float) {
        // The write is skipped when the value equals what getBeautyPower reports, so for a VIP
        // skin beauty, storing 0F on an absent key writes nothing.
        if (getBeautyPower(qualityMode, isVip, beauty) == value) return
        preferences.edit().putFloat(
            when {
                isVip -> "ai_skin_beauty_power_${beauty.keyName}"
                qualityMode == QualityMode.HIGH_QUALITY -> "high_quality_beauty_power_${beauty.keyName}"
                qualityMode == QualityMode.I_PHONE -> "i_phone_beauty_power_${beauty.keyName}"
                qualityMode == QualityMode.ORIGINAL -> "original_beauty_power_${beauty.keyName}"
                else -> "beauty_power_${beauty.keyName}"
            },
            value
        ).apply()
    }
}
