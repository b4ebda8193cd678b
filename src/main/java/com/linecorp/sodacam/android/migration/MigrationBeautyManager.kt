/*
 * Runs one-time beauty and makeup value migrations after an app version change. Call
 * setVersionCodes first: it records the current and saved version codes and resets the done flag.
 * migrate then skips all work when the codes match or the current code is 0. Otherwise it runs,
 * once and in this order, the legacy face shape fix, the NATURAL to ORIGINAL copy, the eye color
 * adjustment and the default face shape assignment. The copy step also needs setEnabled(true).
 * Every step reads and writes the shared value stores.
 */
package com.linecorp.sodacam.android.migration

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyLocaleUtil
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.BeautyContainer
import com.fendezo.common.beauty.domain.model.FaceShape
import unnamed.BeautyValueStore
import unnamed.DeviceRegionUtils
import unnamed.ServiceType as FlavorHolder
import unnamed.MakeupValueStore

object MigrationBeautyManager {
    /**
     * Gates only the NATURAL to ORIGINAL copy; the other migration steps ignore it.
     */
    private var enabled = false

    private var currentVersionCode = 0
    private var savedVersionCode = 0
    /**
     * Set by every migrate call, so further calls do nothing until setVersionCodes resets it.
     */
    private var migrationDone = false

    /**
     * NATURAL 모드의 얼굴형/뷰티 값을 ORIGINAL 모드로 복사합니다.
     */
    private fun migrateBeautyValues(beautyContainer: BeautyContainer) {
        if (!enabled) return

        val beautyManager = BeautyValueStore
        val makeupManager = MakeupValueStore

        // 얼굴형 ID가 6이면 기본 얼굴형으로 변경
        val naturalFaceShapeId = beautyManager.getFaceShapeId(QualityMode.NATURAL)
        // A NATURAL face shape id of 6 is replaced by the container default in both modes instead
        // of being copied to ORIGINAL.
        if(naturalFaceShapeId == 6L) {
            beautyManager.setFaceShapeId(QualityMode.NATURAL, beautyContainer.getDefaultFaceShapeId())
            beautyManager.setFaceShapeId(QualityMode.ORIGINAL, beautyContainer.getDefaultFaceShapeId())
        } else {
            beautyManager.setFaceShapeId(QualityMode.ORIGINAL, naturalFaceShapeId)
        }

        // Values are copied once for each shape in the container list, so shapes not in that list
        // keep their ORIGINAL values.
        beautyContainer.getFaceShapeList().forEach { faceShape ->
            beautyManager.setFaceShapeValue(QualityMode.ORIGINAL, faceShape, beautyManager.getFaceShapeValue(QualityMode.NATURAL, faceShape))
        }

        // Items with the listed keys are excluded, so ORIGINAL keeps its own values for them;
        // every other beauty item takes the NATURAL value.
        beautyContainer.getBeautyList()
            .filterNot {
                it.keyName == "smooth"
                    || it.keyName == "balance"
                    || it.keyName == "clear"
                    || it.keyName == "toneup"
                    || it.keyName == "wrinkle"
                    || it.keyName == "clarity"
                    || it.keyName == "eyebag"
                    || it.keyName == "teeth"
                    || it.keyName == "plim"
            }
            .forEach {
                beautyManager.setBeautyValue(QualityMode.ORIGINAL, it, beautyManager.getBeautyValue(QualityMode.NATURAL, it))

            }
        // Calls updateMakeup in NATURAL mode for every global makeup item; this step writes
        // nothing for ORIGINAL.
        BeautyContainer.globalMakeupList
            .forEach { makeup ->
                makeupManager.updateMakeup(QualityMode.NATURAL, makeup)
            }
    }

    private fun migrateLegacyFaceShape(beautyContainer: BeautyContainer) {
        // 버전 코드 50211 미만에서 업데이트된 경우
        if (currentVersionCode in 1 until 50211) {
            val beautyManager = BeautyValueStore
            // Applies only when the stored NATURAL id is 4 and the beauty locale is not China; the
            // -1 check is already implied by the equality with 4.
            if (beautyManager.getFaceShapeId(QualityMode.NATURAL) != -1L
                && BeautyLocaleUtil.getBeautyLocale() != BeautyManager.Locale.CHINA
                && beautyManager.getFaceShapeId(QualityMode.NATURAL) == 4L
            ) {
                migrateBeautyV2ByDefaultId(
                    beautyContainer = beautyContainer,
                    defaultId = 4L
                )
            }
            // Commit runs whenever the version falls in the range, even when nothing was changed.
            beautyManager.commit()
        }
    }

    private fun migrateEyeColor(beautyContainer: BeautyContainer) {
        // 버전 코드 50217 미만: 아이컬러 값 0.5 -> 0.25
        if (currentVersionCode in 1 until 50217) {
            if (FlavorHolder.flavor != Flavors.GLOBAL) return

            val context = SodaApplication.getContext()
            if (!DeviceRegionUtils.isTargetRegion(context)) return

            val makeupManager = MakeupValueStore

            val eyeColorMakeup = BeautyContainer.globalMakeupList.find { it.keyName == "eye_color" }
            eyeColorMakeup?.let {
                // This step also requires the global flavor and a target device region. The exact
                // float comparison matches only a stored 0.5: for example, 0.5 becomes 0.25, while
                // 0.49 stays as it is.
                if (makeupManager.getMakeupValue(QualityMode.NATURAL, it, it.defaultValue) == 0.5f) {
                    makeupManager.setMakeupValue(QualityMode.NATURAL, it, 0.25f)
                }
                if (makeupManager.getMakeupValue(QualityMode.ORIGINAL, it, it.defaultValue) == 0.5f) {
                    makeupManager.setMakeupValue(QualityMode.ORIGINAL, it, 0.25f)
                }
            }
        }
    }

    /**
     * 저장된 얼굴형이 defaultId의 기본값 그대로면 BeautyContainer의 기본 얼굴형으로 바꿉니다.
     */
    private fun migrateBeautyV2ByDefaultId(
        beautyContainer: BeautyContainer,
        defaultId: Long
    ) {
        // defaultId에 해당하는 얼굴형
        val defaultFaceShape: FaceShape? =
            beautyContainer.getFaceShapeList().firstOrNull { it.id == defaultId }

        // 현재 저장된 값
        val beautyManager = BeautyValueStore
        val currentFaceShapeId = beautyManager.getFaceShapeId(QualityMode.NATURAL)

        // 다른 얼굴형이 저장되어 있으면 기존 값을 유지
        if (defaultFaceShape == null || currentFaceShapeId != -1L && currentFaceShapeId != defaultId) return
        // 기본값과 0.01 오차 고려
        val currentFaceShapeValue = beautyManager.getFaceShapeValue(QualityMode.NATURAL, defaultFaceShape)
        // The bounds are strict: with a default of 0.5, the value must lie strictly between 0.49
        // and 0.51, so exactly 0.49 does not count.
        if (currentFaceShapeValue > defaultFaceShape.getDefaultValue(false, false) - 0.01f
            && currentFaceShapeValue < (defaultFaceShape.getDefaultValue(false, false) + 0.01f)) {
            beautyManager.setFaceShapeId(QualityMode.NATURAL, beautyContainer.getDefaultFaceShapeId())
        }
    }

    private fun setDefaultFaceShapes(beautyContainer: BeautyContainer) {
        val beautyManager = BeautyValueStore
        // Runs only when no NATURAL face shape is stored (-1). HIGH_QUALITY then gets the HD
        // default, and every other mode gets the normal default.
        if (beautyManager.getFaceShapeId(QualityMode.NATURAL) == -1L) {
            QualityMode.values().forEach { qualityMode ->
                beautyManager.setFaceShapeId(
                    qualityMode,
                    if (qualityMode == QualityMode.HIGH_QUALITY) beautyContainer.getDefaultFaceShapeIdHdMode() else beautyContainer.getDefaultFaceShapeId()
                )
            }
        }
    }

    private fun isVersionMatched(): Boolean {
        // A current code of 0 counts as matched, so migrate then skips all steps.
        return currentVersionCode == 0 || currentVersionCode == savedVersionCode
    }

    fun setVersionCodes(currentVersionCode: Int, savedVersionCode: Int) {
        this.migrationDone = false
        this.currentVersionCode = currentVersionCode
        this.savedVersionCode = savedVersionCode
    }

    fun migrate(beautyContainer: BeautyContainer) {
        // Both paths leave migrationDone true; it is set before the steps run, so a repeated call
        // never runs them twice.
        if (isVersionMatched() || migrationDone) {
            migrationDone = true
            return
        }

        migrationDone = true

        migrateLegacyFaceShape(beautyContainer)
        migrateBeautyValues(beautyContainer)
        migrateEyeColor(beautyContainer)
        setDefaultFaceShapes(beautyContainer)
    }

    fun setEnabled(isEnabled: Boolean) {
        enabled = isEnabled
    }
}
