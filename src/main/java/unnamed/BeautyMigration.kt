/*
 * Applies one-time, version-dependent upgrades to stored face shape, beauty and makeup settings,
 * which DistortionApplier and MakeupIntensityApplier keep per QualityMode. setVersions records the
 * stored and running version numbers and must come before migrate. migrate then runs each upgrade
 * whose saved-version range or flag matches, in a fixed order, so later steps see the changes of
 * earlier ones. The object's fields are shared state, so one setVersions call permits one
 * migration pass.
 */
package unnamed

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyLocaleUtil
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.BeautyContainer
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.Makeup
import com.annimon.stream.Stream as ObservableList
import unnamed.MakeupPrefs as MakeupIntensityApplier

object BeautyMigration {
    /**
     * 0 is treated as having no earlier version, which skips every step.
     */
    private var savedVersion = 0
    private var currentVersion = 0
    /**
     * Works as a once-flag: every migrate call sets it, including skipped calls, and only
     * setVersions clears it.
     */
    private var isResouceUnZipping = false
    /**
     * Set from outside; it enables copying NATURAL settings into ORIGINAL during migrate.
     */
    private var beautyListUpdated = false

    fun setVersions(savedVersion: Int, currentVersion: Int) {
        isResouceUnZipping = false
        this.savedVersion = savedVersion
        this.currentVersion = currentVersion
    }

    fun setBeautyListUpdated(updated: Boolean) {
        beautyListUpdated = updated
    }

    fun migrate(beautyContainer: BeautyContainer) {
        // A fresh install, an unchanged version or a second call all return at once. The flag is
        // still set, so later calls keep returning until setVersions runs again.
        if (savedVersion == 0 || savedVersion == currentVersion || isResouceUnZipping) {
            isResouceUnZipping = true
            return
        }
        isResouceUnZipping = true

        // For saved versions 1 through 50210, a NATURAL face shape id of 4 outside the CHINA
        // locale may be reset by resetFaceShape. DistortionApplier state is saved either way.
        if (savedVersion in 1..<50211) {
            val faceShapeId = DistortionApplier.instance.getFaceShapeId(QualityMode.NATURAL)
            if (faceShapeId != -1L
                && BeautyLocaleUtil.beautyLocale !== BeautyManager.Locale.CHINA
                && faceShapeId == 4L
            ) {
                resetFaceShape(beautyContainer, faceShapeId)
            }
            DistortionApplier.instance.save()
        }

        if (beautyListUpdated) {
            val faceShapeId = DistortionApplier.instance.getFaceShapeId(QualityMode.NATURAL)
            // Id 6 is replaced by the container default in both modes; any other id is copied from
            // NATURAL to ORIGINAL.
            if (faceShapeId == 6L) {
                DistortionApplier.instance.setFaceShapeId(QualityMode.NATURAL, beautyContainer.defaultFaceShapeId)
                DistortionApplier.instance.setFaceShapeId(QualityMode.ORIGINAL, beautyContainer.defaultFaceShapeId)
            } else {
                DistortionApplier.instance.setFaceShapeId(QualityMode.ORIGINAL, faceShapeId)
            }
            for (faceShape in beautyContainer.faceShapeList) {
                DistortionApplier.instance.setFaceShapeValue(
                    QualityMode.ORIGINAL,
                    faceShape,
                    DistortionApplier.instance.getFaceShapeValue(QualityMode.NATURAL, faceShape)
                )
            }
            val beautyList = beautyContainer.beautyList
            val keys = listOf("smooth", "balance", "clear", "toneup", "wrinkle", "clarity", "eyebag", "teeth", "plim")
            val filtered = mutableListOf<Beauty>()
            // Beauties whose keyName is in keys are left out, so their ORIGINAL values stay as
            // they were while every other beauty takes its NATURAL value.
            for (beauty in beautyList) {
                if (!keys.contains(beauty.keyName)) {
                    filtered.add(beauty)
                }
            }
            for (beauty in filtered) {
                DistortionApplier.instance.setBeautyValue(
                    QualityMode.ORIGINAL,
                    beauty,
                    DistortionApplier.instance.getBeautyValue(QualityMode.NATURAL, beauty)
                )
            }
            for (makeup in BeautyContainer.globalMakeupList) {
                MakeupIntensityApplier.applyMakeup(QualityMode.NATURAL, makeup)
            }
        }

        // Applies only to saved versions below 50217 on the GLOBAL flavor with notifications
        // enabled. An eye_color makeup at exactly 0.5 becomes 0.25, checked separately per mode,
        // so a value of 0.5001 or a missing eye_color entry changes nothing.
        if (savedVersion in 1..<50217 && AppFlavor.current === Flavors.GLOBAL) {
            val context = SodaApplication.getContext()
            if (NotificationUtils.isNotificationEnabled(context)) {
                var foundMakeup: Makeup? = null
                for (item in BeautyContainer.globalMakeupList) {
                    if (item.keyName == "eye_color") {
                        foundMakeup = item
                        break
                    }
                }

                if (foundMakeup != null) {
                    val value = MakeupIntensityApplier.getContentPower(QualityMode.NATURAL, foundMakeup, foundMakeup.defaultValue)
                    if (value == 0.5f) {
                        MakeupIntensityApplier.saveContentPower(QualityMode.NATURAL, foundMakeup, 0.25f)
                    }

                    val originValue = MakeupIntensityApplier.getContentPower(QualityMode.ORIGINAL, foundMakeup, foundMakeup.defaultValue)
                    if (originValue == 0.5f) {
                        MakeupIntensityApplier.saveContentPower(QualityMode.ORIGINAL, foundMakeup, 0.25f)
                    }
                }
            }
        }

        // Runs for every migrated version: an unset NATURAL face shape id (-1) makes every
        // QualityMode take the id from DefaultMakeupValues.defaultValueFor.
        val faceShapeId = DistortionApplier.instance.getFaceShapeId(QualityMode.NATURAL)
        if (faceShapeId == -1L) {
            for (qualityMode in QualityMode.entries) {
                val defaultValue = DefaultMakeupValues.defaultValueFor(beautyContainer, qualityMode)
                DistortionApplier.instance.setFaceShapeId(qualityMode, defaultValue)
            }
        }

        // preferences migration
        if (DistortionApplier.instance.hasPendingMigration()) {
            // The finally clears the pending flag even when a step throws, so this block is
            // attempted once; the exception is only printed.
            try {
                // Below 802010 the copy runs in the reverse direction of the earlier block:
                // ORIGINAL's id and values overwrite NATURAL's.
                if (savedVersion in 1..<802010) {
                    val originalId = DistortionApplier.instance.getFaceShapeId(QualityMode.ORIGINAL)
                    DistortionApplier.instance.setFaceShapeId(QualityMode.NATURAL, originalId)

                    for (faceShape in beautyContainer.faceShapeList) {
                        DistortionApplier.instance.setFaceShapeValue(
                            QualityMode.NATURAL,
                            faceShape,
                            DistortionApplier.instance.getFaceShapeValue(QualityMode.ORIGINAL, faceShape)
                        )
                    }
                    for (beauty in beautyContainer.beautyList) {
                        DistortionApplier.instance.setBeautyValue(
                            QualityMode.NATURAL,
                            beauty,
                            DistortionApplier.instance.getBeautyValue(QualityMode.ORIGINAL, beauty)
                        )
                    }

                    // Mode 0 is Context.MODE_PRIVATE. Keys are renamed by dropping the "original_"
                    // prefix, so original_makeup_flipped becomes makeup_flipped. The power check
                    // comes before the plain content check because original_makeup_content is a
                    // prefix of it, and each branch also requires the matching value type. Edits
                    // go through the editor, so iterating prefs.all is unaffected, and apply
                    // writes them asynchronously.
                    val prefs = SodaApplication.getContext().getSharedPreferences("MAKEUP", 0)
                    val editor = prefs.edit()
                    for ((key, value) in prefs.all) {
                        if (key.startsWith("original_makeup_content_power") && value is Float) {
                            val newKey = key.removePrefix("original_")
                            editor.putFloat(newKey, value)
                            editor.remove(key)
                        } else if (key.startsWith("original_makeup_content") && value is Long) {
                            val newKey = key.removePrefix("original_")
                            editor.putLong(newKey, value)
                            editor.remove(key)
                        } else if (key.startsWith("original_makeup_last_subcontent") && value is Long) {
                            val newKey = key.removePrefix("original_")
                            editor.putLong(newKey, value)
                            editor.remove(key)
                        } else if (key.startsWith("original_makeup_flipped") && value is Boolean) {
                            val newKey = key.removePrefix("original_")
                            editor.putBoolean(newKey, value)
                            editor.remove(key)
                        }
                    }
                    editor.apply()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                DistortionApplier.instance.setPending(false)
            }
        }
    }

    /**
     * Sets NATURAL's face shape id to the container default only when three things hold: a face
     * shape with faceShapeId exists, NATURAL's id is unset or equal to it, and its stored value
     * lies strictly within 0.01 of getDefaultValue(false, false, false). For a default of 0.5,
     * that means a value between 0.49 and 0.51.
     */
    private fun resetFaceShape(beautyContainer: BeautyContainer, faceShapeId: Long) {
        val faceShape = ObservableList.of(beautyContainer.faceShapeList)
            .filter { it.id == faceShapeId }
            .findFirst()
            .orElse(null) as FaceShape?

        val faceShapeIdNatural = DistortionApplier.instance.getFaceShapeId(QualityMode.NATURAL)
        if (faceShape != null && (faceShapeIdNatural == -1L || faceShapeIdNatural == faceShapeId)) {
            val value = DistortionApplier.instance.getFaceShapeValue(QualityMode.NATURAL, faceShape)
            if (value > faceShape.getDefaultValue(false, false, false) - 0.01f &&
                value < faceShape.getDefaultValue(false, false, false) + 0.01f
            ) {
                DistortionApplier.instance.setFaceShapeId(QualityMode.NATURAL, beautyContainer.defaultFaceShapeId)
            }
        }
    }
}
