/*
 * Stores per-makeup selections in the private "MAKEUP" SharedPreferences file, keyed by quality
 * mode and the makeup's keyName. Each key builder picks a prefix for the mode, with NATURAL using
 * the bare form that has no prefix. The getters read through those keys and fall back to a
 * default, and the save methods compare with the getter before writing. applyMakeup feeds one
 * mode's getters into ORIGINAL's save methods. clearContentPrefs removes keys by substring, so
 * changing a key pattern changes what both of them reach.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.makeup.getDefaultContentId
import com.linecorp.sodacam.android.beauty.makeup.getDefaultContentStyleId
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.fendezo.common.beauty.domain.model.ContentCategory
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent

object MakeupPrefs {
    /**
     * Evaluated once, when MakeupPrefs is first accessed, so the application context must already
     * be obtainable at that point.
     */
    private val prefs: SharedPreferences = SodaApplication.getContext()
        .getSharedPreferences("MAKEUP", Context.MODE_PRIVATE)

    /**
     * Reading a key that was stored with another type throws ClassCastException, as
     * SharedPreferences typed getters do.
     */
    fun getFloatPref(prefKey: String, defaultValue: Float): Float {
        return prefs.getFloat(prefKey, defaultValue)
    }

    /**
     * Falls back to SubContent.NONE.id when nothing is stored for this mode and makeup.
     */
    fun getLastSubcontentId(qualityMode: QualityMode, makeup: Makeup): Long {
        return prefs.getLong(lastSubcontentKey(qualityMode, makeup.keyName), SubContent.NONE.id)
    }

    /**
     * Unlike the other key builders, these keys have no underscore before the key name, so NATURAL
     * with keyName "lip" yields "makeup_last_subcontentlip". These keys do not contain
     * "makeup_content_", so clearContentPrefs leaves them in place.
     */
    fun lastSubcontentKey(qualityMode: QualityMode, makeupKeyName: String): String {
        return when (qualityMode) {
            QualityMode.HIGH_QUALITY -> "high_quality_makeup_last_subcontent$makeupKeyName"
            QualityMode.ORIGINAL -> "original_makeup_last_subcontent$makeupKeyName"
            QualityMode.NATURAL -> "makeup_last_subcontent$makeupKeyName"
            QualityMode.HD_SKIN -> "hd_skin_makeup_last_subcontent$makeupKeyName"
            QualityMode.I_PHONE -> "i_phone_makeup_last_subcontent$makeupKeyName"
        }
    }

    fun getLongPref(prefKey: String, defaultValue: Long): Long {
        return prefs.getLong(prefKey, defaultValue)
    }

    /**
     * Every mode's key here contains "makeup_content_", which is the substring clearContentPrefs
     * matches on.
     */
    fun contentKey(qualityMode: QualityMode, makeupKeyName: String): String {
        return when (qualityMode) {
            QualityMode.HIGH_QUALITY -> "high_quality_makeup_content_$makeupKeyName"
            QualityMode.ORIGINAL -> "original_makeup_content_$makeupKeyName"
            QualityMode.NATURAL -> "makeup_content_$makeupKeyName"
            QualityMode.HD_SKIN -> "hd_skin_makeup_content_$makeupKeyName"
            QualityMode.I_PHONE -> "i_phone_makeup_content_$makeupKeyName"
        }
    }

    fun getContentPower(qualityMode: QualityMode, makeup: Makeup, defaultValue: Float): Float {
        return getFloatPref(contentPowerKey(qualityMode, makeup.keyName), defaultValue)
    }

    fun getContentCategoryId(qualityMode: QualityMode, makeup: Makeup): Long {
        return getLongPref(contentCategoryKey(qualityMode, makeup.keyName), ContentCategory.NONE.id)
    }

    /**
     * The fallback depends on the mode, so the same unsaved makeup can report different style ids
     * in different modes.
     */
    fun getContentStyleId(qualityMode: QualityMode, makeup: Makeup): Long {
        return getLongPref(contentStyleKey(qualityMode, makeup.keyName), makeup.getDefaultContentStyleId(qualityMode))
    }

    fun getContentId(qualityMode: QualityMode, makeup: Makeup): Long {
        return getLongPref(contentKey(qualityMode, makeup.keyName), makeup.getDefaultContentId(qualityMode))
    }

    /**
     * An unset key reads as not flipped.
     */
    fun isFlipped(qualityMode: QualityMode, makeup: Makeup): Boolean =
        prefs.getBoolean(flippedKey(qualityMode, makeup), false)

    private fun flippedKey(qualityMode: QualityMode, makeup: Makeup): String {
        return when (qualityMode) {
            QualityMode.HIGH_QUALITY -> "high_quality_makeup_flipped_${makeup.keyName}"
            QualityMode.ORIGINAL -> "original_makeup_flipped_${makeup.keyName}"
            QualityMode.NATURAL -> "makeup_flipped_${makeup.keyName}"
            QualityMode.HD_SKIN -> "hd_skin_makeup_flipped_${makeup.keyName}"
            QualityMode.I_PHONE -> "i_phone_makeup_flipped_${makeup.keyName}"
        }
    }

    /**
     * with returns the Editor from putFloat, and apply() commits it to memory at once and to disk
     * in the background.
     */
    fun putFloatPref(prefKey: String, value: Float) {
        with(prefs.edit()) { putFloat(prefKey, value) }.apply()
    }

    fun putLongPref(prefKey: String, value: Long) {
        with(prefs.edit()) { putLong(prefKey, value) }.apply()
    }

    fun clearContentPrefs() =
        with(prefs.edit()) {
            // Matches by substring, so it removes the content, style, category and power keys of
            // every quality mode, but not the flipped or last subcontent keys. All matches are
            // removed in one edit, committed by the single apply().
            prefs.all.filter { it.key.contains("makeup_content_") }
                .forEach { remove(it.key) }
            apply()
        }

    fun removeContentPower(qualityMode: QualityMode, makeup: Makeup) =
        removePref(contentPowerKey(qualityMode, makeup.keyName))

    fun removeContent(qualityMode: QualityMode, makeup: Makeup) =
        removePref(contentKey(qualityMode, makeup.keyName))

    fun removePref(prefKey: String) =
        with(prefs.edit()) { remove(prefKey) }.apply()

    /**
     * This and the other save methods, except saveContentPower, write only when the value differs
     * from what the getter returns. If nothing is stored and the id equals the default, nothing is written, and later
     * reads keep following the default.
     */
    fun saveLastSubcontentId(qualityMode: QualityMode, makeup: Makeup, id: Long) {
        if (getLastSubcontentId(qualityMode, makeup) != id) {
            putLongPref(lastSubcontentKey(qualityMode, makeup.keyName), id)
        }
    }

    fun removeLastSubcontent(qualityMode: QualityMode, makeup: Makeup) =
        removePref(lastSubcontentKey(qualityMode, makeup.keyName))

    /**
     * Because isFlipped defaults to false, setting false on an unset key writes nothing.
     */
    fun setFlipped(qualityMode: QualityMode, makeup: Makeup, flipped: Boolean) {
        if (isFlipped(qualityMode, makeup) != flipped) {
            with(prefs.edit()) {
                putBoolean(flippedKey(qualityMode, makeup), flipped)
            }.apply()
        }
    }

    /**
     * Writes when no value is stored yet or the stored value differs, so saving 0f is kept
     * even when getContentPower is later read with a non-zero default.
     */
    fun saveContentPower(qualityMode: QualityMode, makeup: Makeup, power: Float) {
        val key = contentPowerKey(qualityMode, makeup.keyName)
        if (!prefs.contains(key) || getContentPower(qualityMode, makeup, 0f) != power) {
            putFloatPref(key, power)
        }
    }

    /**
     * The else branch covers NATURAL, so its key is "makeup_content_power_" followed by the key
     * name, matching the unprefixed form the other builders use for NATURAL.
     */
    private fun contentPowerKey(qualityMode: QualityMode, key: String): String {
        return when (qualityMode) {
            QualityMode.HIGH_QUALITY -> "high_quality_makeup_content_power_$key"
            QualityMode.ORIGINAL -> "original_makeup_content_power_$key"
            QualityMode.HD_SKIN -> "hd_skin_makeup_content_power_$key"
            QualityMode.I_PHONE -> "i_phone_makeup_content_power_$key"
            else -> "makeup_content_power_$key"
        }
    }

    fun contentStyleKey(qualityMode: QualityMode, makeupKeyName: String): String {
        return when (qualityMode) {
            QualityMode.HIGH_QUALITY -> "high_quality_makeup_content_style_$makeupKeyName"
            QualityMode.ORIGINAL -> "original_makeup_content_style_$makeupKeyName"
            QualityMode.NATURAL -> "makeup_content_style_$makeupKeyName"
            QualityMode.HD_SKIN -> "hd_skin_makeup_content_style_$makeupKeyName"
            QualityMode.I_PHONE -> "i_phone_makeup_content_style_$makeupKeyName"
        }
    }

    fun saveContentCategoryId(qualityMode: QualityMode, makeup: Makeup, id: Long) {
        if (getContentCategoryId(qualityMode, makeup) != id) {
            putLongPref(contentCategoryKey(qualityMode, makeup.keyName), id)
        }
    }

    fun saveContentStyleId(qualityMode: QualityMode, makeup: Makeup, id: Long) {
        if (getContentStyleId(qualityMode, makeup) != id) {
            putLongPref(contentStyleKey(qualityMode, makeup.keyName), id)
        }
    }

    fun saveContentId(qualityMode: QualityMode, makeup: Makeup, id: Long) {
        if (getContentId(qualityMode, makeup) != id) {
            putLongPref(contentKey(qualityMode, makeup.keyName), id)
        }
    }

    fun contentCategoryKey(qualityMode: QualityMode, makeupKeyName: String): String {
        return when (qualityMode) {
            QualityMode.HIGH_QUALITY -> "high_quality_makeup_content_category_$makeupKeyName"
            QualityMode.ORIGINAL -> "original_makeup_content_category_$makeupKeyName"
            QualityMode.NATURAL -> "makeup_content_category_$makeupKeyName"
            QualityMode.HD_SKIN -> "hd_skin_makeup_content_category_$makeupKeyName"
            QualityMode.I_PHONE -> "i_phone_makeup_content_category_$makeupKeyName"
        }
    }


    /**
     * Copies the makeup's choice stored for qualityMode (content, style, category, power, last sub
     * content, flip) into ORIGINAL mode, as the beauty migration copies NATURAL's beauty values.
     */
    fun applyMakeup(qualityMode: QualityMode, makeup: Makeup) {
        val target = QualityMode.ORIGINAL
        // Copying ORIGINAL onto itself is skipped.
        if (qualityMode == target) return
        // Each source getter falls back to the source mode's default, while each save compares
        // with the target's getter. So when the source holds nothing and both defaults match,
        // ORIGINAL stays unwritten.
        saveContentId(target, makeup, getContentId(qualityMode, makeup))
        saveContentStyleId(target, makeup, getContentStyleId(qualityMode, makeup))
        saveContentCategoryId(target, makeup, getContentCategoryId(qualityMode, makeup))
        // An unsaved source power resolves to makeup.defaultValue. Because saveContentPower writes
        // whenever the target key is absent, that default is then stored explicitly for ORIGINAL.
        saveContentPower(target, makeup, getContentPower(qualityMode, makeup, makeup.defaultValue))
        saveLastSubcontentId(target, makeup, getLastSubcontentId(qualityMode, makeup))
        setFlipped(target, makeup, isFlipped(qualityMode, makeup))
    }
}
