/*
 * Migrates stored beauty, face-shape and makeup preferences from an earlier app version to the
 * current one, once per setVersions call. setVersions records the previous and current versions
 * and re-arms the run, and setEnabled gates the natural-to-original copy. migrate then runs each
 * step in a fixed order against the given BeautyContainer. Every step reads and writes through
 * BeautyPreferences or MakeupPrefs, and most are guarded by a range check on prevVersion, so a
 * step only touches data written by the versions it covers.
 */
package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyLocaleUtil
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.BeautyContainer

object BeautyMigrator {

    /**
     * Read only by migrateBeauties; when false, that step does nothing.
     */
    private var enabled = false
    /**
     * Zero is treated by isCurrentVersion as nothing to migrate, and the step ranges all start at
     * 1, so they exclude it as well.
     */
    private var prevVersion = 0
    private var currVersion = 0

    /**
     * Set by migrate on its first call and cleared by setVersions, so migrate does its work at
     * most once between two setVersions calls.
     */
    private var completed = false

    private fun migrateQualityMode(beautyContainer: BeautyContainer) {
        // Runs only for previous versions in 1..50210; besides the face-shape reset, it clears
        // every stored beauty power for those versions.
        if (prevVersion in 1..50210) {
            // The face shape is reset only when the natural-mode id is 4 and the beauty locale is
            // not China; an unset id (-1) never matches.
            if (BeautyPreferences.getFaceShapeId(QualityMode.NATURAL, false) != -1L &&
                BeautyLocaleUtil.getBeautyLocale() != BeautyManager.Locale.CHINA &&
                BeautyPreferences.getFaceShapeId(QualityMode.NATURAL, false) == 4L) {
                resetDefaultFaceShape(beautyContainer, 4L)
            }
            BeautyPreferences.clearBeautyPowers()
        }
    }

    private fun migrateBeauties(beautyContainer: BeautyContainer) {
        if (enabled) {
            // save natural mode state to original
            val naturalModeFaceShapeId = BeautyPreferences.getFaceShapeId(QualityMode.NATURAL, false)
            // Face shape 6 is not carried over, so natural and original both fall back to the
            // container's default; any other id, -1 included, is copied to original as is.
            when (naturalModeFaceShapeId) {
                6L -> {
                    BeautyPreferences.setFaceShapeId(QualityMode.NATURAL, false, beautyContainer.defaultFaceShapeId)
                    BeautyPreferences.setFaceShapeId(QualityMode.ORIGINAL, false, beautyContainer.defaultFaceShapeId)
                }
                else -> BeautyPreferences.setFaceShapeId(QualityMode.ORIGINAL, false, naturalModeFaceShapeId)
            }

            // Face-shape powers are copied shape by shape from natural mode to original mode.
            beautyContainer.faceShapeList.forEach { faceShape ->
                BeautyPreferences.setFaceShapePower(QualityMode.ORIGINAL, faceShape, false,
                    BeautyPreferences.getFaceShapePower(QualityMode.NATURAL, faceShape, false))
            }
            // Beauty powers are copied the same way except for the nine listed keys, whose
            // original-mode values stay untouched.
            beautyContainer.beautyList
                .filterNot { beauty ->
                    beauty.keyName == "smooth" ||
                        beauty.keyName == "balance" ||
                        beauty.keyName == "clear" ||
                        beauty.keyName == "toneup" ||
                        beauty.keyName == "wrinkle" ||
                        beauty.keyName == "clarity" ||
                        beauty.keyName == "eyebag" ||
                        beauty.keyName == "teeth" ||
                        beauty.keyName == "plim"
                }
                .forEach { beauty ->
                    BeautyPreferences.setBeautyPower(QualityMode.ORIGINAL, false, beauty,
                        BeautyPreferences.getBeautyPower(QualityMode.NATURAL, false, beauty))
                }

            // After copying, every global makeup content is removed from natural mode only;
            // original mode keeps whatever it had.
            BeautyContainer.getGlobalMakeupList().forEach {
                MakeupPrefs.removeContent(QualityMode.NATURAL, it)
            }
        }
    }

    private fun migrateEyeColor(beautyContainer: BeautyContainer) {
        // global: set contact lens color to 25%
        if (prevVersion in 1..50216 && AppConfig2.serviceType == Flavors.GLOBAL) {
            val context = SodaApplication.getContext()
            if (LocaleChecker.isEyeColorRegion(context)) {
                // Only the makeup keyed "eye_color" is touched, and only in a mode whose stored
                // power (read with the makeup's default as fallback) equals exactly 0.5; that
                // power becomes 0.25, and any other value is kept.
                BeautyContainer.getGlobalMakeupList().find { it.getKeyName() == "eye_color" }?.let { makeup ->
                    if (MakeupPrefs.getContentPower(QualityMode.NATURAL, makeup, makeup.getDefaultValue()) == 0.5f) {
                        MakeupPrefs.saveContentPower(QualityMode.NATURAL, makeup, 25f / 100)
                    }
                    if (MakeupPrefs.getContentPower(QualityMode.ORIGINAL, makeup, makeup.getDefaultValue()) == 0.5f) {
                        MakeupPrefs.saveContentPower(QualityMode.ORIGINAL, makeup, 25f / 100)
                    }
                }
            }
        }
    }


    private fun migrateOriginalPreferences(beautyContainer: BeautyContainer) {
        // The step runs only while the original-mode migration flag is set; the finally clears the
        // flag whether the copy succeeds, throws, or the version is out of range, so it runs at
        // most once per flag.
        if (BeautyPreferences.isOriginalModeMigrated()) {
            try {
                // Copies in the opposite direction to migrateBeauties: the original-mode face
                // shape id, face-shape powers and all beauty powers overwrite natural mode.
                if (prevVersion in 1..802009) {
                    val faceShapeId = BeautyPreferences.getFaceShapeId(QualityMode.ORIGINAL, false)
                    BeautyPreferences.setFaceShapeId(QualityMode.NATURAL, false, faceShapeId)
                    beautyContainer.faceShapeList.forEach { faceShape ->
                        val value = BeautyPreferences.getFaceShapePower(QualityMode.ORIGINAL, faceShape, false)
                        BeautyPreferences.setFaceShapePower(QualityMode.NATURAL, faceShape, false, value)
                    }
                    beautyContainer.beautyList.forEach { beauty ->
                        val value = BeautyPreferences.getBeautyPower(QualityMode.ORIGINAL, false, beauty)
                        BeautyPreferences.setBeautyPower(QualityMode.NATURAL, false, beauty, value)
                    }
                    val sp = SodaApplication.getContext().getSharedPreferences("MAKEUP", Context.MODE_PRIVATE)
                    val editor = sp.edit()
                    // Renames makeup keys by dropping everything up to and including the first
                    // "original_", keeping the value's type; for example
                    // "original_makeup_content_power_3" becomes "makeup_content_power_3". A key
                    // whose value type does not fit its pattern is left in place.
                    sp.all.forEach {
                        val key = it.key
                        val value = it.value
                        when {
                            key.contains("original_makeup_content_power") && value is Float -> {
                                editor.putFloat(key.substringAfter("original_"), value)
                                editor.remove(key)
                            }
                            key.contains("original_makeup_content") && value is Long -> {
                                editor.putLong(key.substringAfter("original_"), value)
                                editor.remove(key)
                            }
                            key.contains("original_makeup_last_subcontent") && value is Long -> {
                                editor.putLong(key.substringAfter("original_"), value)
                                editor.remove(key)
                            }
                            key.contains("original_makeup_flipped") && value is Boolean -> {
                                editor.putBoolean(key.substringAfter("original_"), value)
                                editor.remove(key)
                            }
                        }
                    }
                    // Edits made through the editor do not change the map being iterated; they are
                    // all written together here.
                    editor.apply()
                }
            } catch (e: Exception) {
                // A failure is only printed: prefs changed before it stay changed, and the flag is
                // still cleared.
                e.printStackTrace()
            } finally {
                BeautyPreferences.setOriginalModeMigrated(false)
            }
        }
    }

    private fun resetDefaultFaceShape(beautyContainer: BeautyContainer, faceShapeId: Long) {
        val faceShape = beautyContainer.faceShapeList.find { it.id == faceShapeId }
        val faceShapeId2 = BeautyPreferences.getFaceShapeId(QualityMode.NATURAL, false)
        // Acts only when the id exists in the container and natural mode has either no face shape
        // or that same one.
        if (faceShape != null && (faceShapeId2 == -1L || faceShapeId2 == faceShapeId)) {
            val faceShapevValue = BeautyPreferences.getFaceShapePower(QualityMode.NATURAL, faceShape, false)
            // Resets only if the stored power lies within 0.01 of the shape's default; with a
            // default of 0.3, a power of 0.305 resets the shape and 0.32 keeps it.
            if (faceShapevValue > faceShape.getDefaultValue(false, false, false) - 0.01f
                && faceShapevValue < faceShape.getDefaultValue(false, false, false) + 0.01f) {
                BeautyPreferences.setFaceShapeId(QualityMode.NATURAL, false, beautyContainer.defaultFaceShapeId)
            }

        }
    }

    private fun initDefaultFaceShapes(beautyContainer: BeautyContainer) {
        // Runs only when natural mode has no face shape id (-1), then writes a default for every
        // QualityMode: HIGH_QUALITY takes the HD default and every other mode the standard one. A
        // natural id set earlier in migrate skips it.
        if (BeautyPreferences.getFaceShapeId(QualityMode.NATURAL, false) == -1L) {
            QualityMode.values().forEach { qualityMode ->
                val id = if (qualityMode == QualityMode.HIGH_QUALITY) {
                    beautyContainer.defaultFaceShapeIdHdMode
                } else {
                    beautyContainer.defaultFaceShapeId
                }
                BeautyPreferences.setFaceShapeId(qualityMode, false, id)
            }
        }
    }

    private fun isCurrentVersion(): Boolean {
        // True when there is no previous version (0) or it equals the current one; in either case
        // migrate only marks itself completed.
        return prevVersion == 0 || prevVersion == currVersion
    }

    fun migrate(beautyContainer: BeautyContainer) {
        // Completion is marked before any step runs, so a step that throws still leaves migrate
        // done until setVersions is called again.
        if (isCurrentVersion() || completed) {
            completed = true
            return
        }
        completed = true


        // Order matters: these steps read natural-mode values before initDefaultFaceShapes fills
        // an unset natural id and before the original-to-natural copy overwrites natural mode.
        migrateQualityMode(beautyContainer)
        migrateBeauties(beautyContainer)
        migrateEyeColor(beautyContainer)

        initDefaultFaceShapes(beautyContainer)

        migrateOriginalPreferences(beautyContainer)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setVersions(prevVersion: Int, currVersion: Int) {
        // Re-arms migrate; call this before migrate, or both versions stay 0 and migrate does
        // nothing.
        completed = false
        BeautyMigrator.prevVersion = prevVersion
        BeautyMigrator.currVersion = currVersion
    }
}
