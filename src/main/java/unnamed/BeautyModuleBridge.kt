/*
 * The beauty module as the photo editor's controllers (FaceBeautyController, BeautyController,
 * BaobabDistortionController) see it: the beauty lists of the BeautyManager's container, the icon
 * and name resources of its items, and the per-face weights that go to the engine through its
 * contentResolver. The two beauty controllers are twins that name the same operations differently,
 * so each operation answers to both names here. Values come in percent (-100..100) and go to the
 * engine as -1..1. Track (face) -1 is the whole picture.
 */
package unnamed

import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.LipContent
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.MenuType
import com.fendezo.common.beauty.domain.model.RenderType
import com.fendezo.common.beauty.kuru.PartialOption
import com.linecorp.sodacam.android.beauty.BeautyLocaleUtil
import io.reactivex.Single

class BeautyModuleBridge(private val beautyManager: BeautyManager) {

    /** Engine values set per track, so reset can take them back off. */
    private val beautyValues = HashMap<Int, HashMap<Beauty, Float>>()
    private val faceShapeTracks = HashSet<Int>()
    private val toggles = HashMap<Int, HashMap<Beauty, Boolean>>()
    /** Makeups applied per face through the bridge, so disabling makeup can reset them. */
    private val appliedMakeups = HashMap<Int, MutableSet<Makeup>>()
    private val makeupEnabledFaces = HashSet<Int>()

    private val config = Config()
    private val beautyModule = BeautyModule()

    fun getBeautyManager(): BeautyManager = beautyManager

    fun getBeautyModule(): BeautyModule = beautyModule

    fun settings(): BeautyModule = beautyModule

    // ---- lists ----

    /**
     * The manager's container, its overview loaded on a list read while the list is empty (nothing else loads the editor's
     * manager); one load at a time, as two at once would fill the list twice.
     */
    private val container
        get() = beautyManager.container.also {
            if (it.beautyList.isEmpty()) synchronized(beautyManager) {
                if (it.beautyList.isEmpty()) runCatching { beautyManager.loadBeautyOverview(BeautyLocaleUtil.beautyLocale).blockingGet() }
            }
        }

    fun getAllBeauties(): List<Beauty> = container.beautyList.toList()

    fun getBeautyList(): List<Beauty> = getAllBeauties()

    fun getMenuBeauties(menuType: MenuType): List<Beauty> =
        container.beautyList.filter { it.menu == menuType }

    fun getBeauties(menuType: MenuType): List<Beauty> = getMenuBeauties(menuType)

    fun getCategoryBeauties(categoryType: CategoryType): List<Beauty> =
        container.run { beautyManager.beautyStore.findByCategory(categoryType) }

    fun getBeautiesByCategory(categoryType: CategoryType): List<Beauty> = getCategoryBeauties(categoryType)

    fun faceShapeList(): List<FaceShape> = container.faceShapeList.toList()

    fun getFaceShapes(): List<FaceShape> = faceShapeList()

    // ---- resources: "index" is the icon drawable, "group" the name string ----

    fun indexOf(beauty: Beauty): Int = beautyManager.deviceStore.resources.getBeautyDrawableId(beauty)

    fun getBeautyIndex(beauty: Beauty): Int = indexOf(beauty)

    fun groupOf(beauty: Beauty): Int = beautyManager.deviceStore.resources.getBeautyStringId(beauty)

    fun getBeautyTrackIndex(beauty: Beauty): Int = groupOf(beauty)

    fun faceShapeIndex(faceShape: FaceShape): Int =
        beautyManager.deviceStore.resources.getFaceShapeDrawableId(faceShape)

    fun getFaceShapeIndex(faceShape: FaceShape): Int = faceShapeIndex(faceShape)

    fun faceShapeGroup(faceShape: FaceShape): Int =
        beautyManager.deviceStore.resources.getFaceShapeStringId(faceShape)

    fun getFaceShapeTrack(faceShape: FaceShape): Int = faceShapeGroup(faceShape)

    // ---- values ----

    /** The percent value that the slider shows, kept inside the beauty's range. */
    fun computeValue(beauty: Beauty, percent: Float): Float {
        val min = if (beauty.fullDuplex) -100f else 0f
        return percent.coerceIn(min, 100f)
    }

    fun getBeautyValue(beauty: Beauty, percent: Float): Float = computeValue(beauty, percent)

    /** A percent value as the engine weight (-1..1). */
    fun normalizeValue(beauty: Beauty, percent: Float): Float = computeValue(beauty, percent) / 100f

    fun toEngineValue(beauty: Beauty, percent: Float): Float = normalizeValue(beauty, percent)

    /**
     * The value last set for the beauty on a face, in percent; with includeGlobal, the whole-picture
     * value counts when no face has one.
     */
    fun getBeautyTrackValue(beauty: Beauty, includeGlobal: Boolean): Int {
        val onFace = beautyValues.filterKeys { it != -1 }.values.firstNotNullOfOrNull { it[beauty] }
        val value = onFace ?: if (includeGlobal) beautyValues[-1]?.get(beauty) else null
        return Math.round((value ?: 0f) * 100f)
    }

    fun setBeautyValue(track: Int, beauty: Beauty, engineValue: Float) {
        beautyValues.getOrPut(track) { HashMap() }[beauty] = engineValue
        beautyManager.contentResolver.setBeautyWeightAt(track, beauty, engineValue)
    }

    fun setBeauty(track: Int, beauty: Beauty, engineValue: Float) = setBeautyValue(track, beauty, engineValue)

    fun setPartialValue(track: Int, beauty: Beauty, engineValue: Float, partialOption: PartialOption) {
        beautyValues.getOrPut(track) { HashMap() }[beauty] = engineValue
        beautyManager.contentResolver.setBeautyPartialWeight(track, beauty, engineValue, partialOption)
    }

    fun setPartialBeauty(track: Int, beauty: Beauty, engineValue: Float, partialOption: PartialOption) =
        setPartialValue(track, beauty, engineValue, partialOption)

    /** Skin tone-up has no face: it goes to the whole picture. */
    fun setSkinToneValue(beauty: Beauty, engineValue: Float) {
        beautyValues.getOrPut(-1) { HashMap() }[beauty] = engineValue
        beautyManager.contentResolver.setBeautyWeight(beauty, engineValue)
    }

    fun setSkinToneUp(beauty: Beauty, engineValue: Float) = setSkinToneValue(beauty, engineValue)

    /** Picks the face shape for a face: the face's other shape weights are cleared first. */
    fun setFaceShapeValue(track: Int, faceShape: FaceShape, percent: Float) {
        faceShapeTracks.add(track)
        beautyManager.contentResolver.applyFaceShapeWeightAt(track, faceShape, percent / 100f)
    }

    fun setFaceShape(track: Int, faceShape: FaceShape, percent: Float) = setFaceShapeValue(track, faceShape, percent)

    /** Sets one face shape weight on a face, keeping the others. */
    fun applyFaceShape(track: Int, faceShape: FaceShape, percent: Float) {
        faceShapeTracks.add(track)
        beautyManager.contentResolver.setFaceShapeWeightAt(track, faceShape, percent / 100f)
    }

    /** Takes every weight and toggle set through the bridge back off, and forgets them. */
    fun reset() {
        val resolver = beautyManager.contentResolver
        beautyValues.forEach { (track, values) ->
            values.keys.forEach { resolver.setBeautyWeightAt(track, it, 0f) }
        }
        toggles.forEach { (track, beauties) ->
            beauties.filterValues { it }.keys.forEach { resolver.applyBlemishRemoval(it, track, false) }
        }
        faceShapeTracks.forEach { resolver.clearFaceShapeWeightAt(it) }
        beautyValues.clear()
        toggles.clear()
        faceShapeTracks.clear()
    }

    // ---- makeup ----

    fun getSubContents(makeup: Makeup): List<SubContent> =
        beautyManager.container.makeupSubContentMap[makeup] ?: makeup.subContents

    fun isNoneContent(content: Content): Boolean = content.isNone()

    /** Fills the eye light's resources from its downloaded folder. */
    fun loadEyeLight(makeup: Makeup, eyeLight: Content, downloadedPath: String): Single<Content> =
        beautyManager.loadContentAsync(makeup, eyeLight, downloadedPath)

    fun setEyeLightResource(faceIndex: Int, resourcePath: String) {
        beautyManager.contentResolver.setEyeLightPath(faceIndex, resourcePath)
    }

    fun setEyeLightIntensity(faceIndex: Int, value: Float) {
        beautyManager.contentResolver.setEyeLightProgress(faceIndex, value)
    }

    /** Skin-tone makeup is a LUT over the whole picture. */
    fun applySkinTone(lutPath: String) {
        beautyManager.contentResolver.applySkinLutPath(-1, lutPath)
    }

    fun setSkinToneIntensity(intensity: Float) {
        beautyManager.contentResolver.setSkinLutProgress(-1, intensity)
    }

    fun applyLipContent(faceIndex: Int, lipContent: LipContent, renew: Boolean) {
        beautyManager.contentResolver.applyLipContent(faceIndex, lipContent, renew)
    }

    fun applyMakeup(faceIndex: Int, makeup: Makeup, content: Content, subContent: SubContent, isApplied: Boolean, reapply: Boolean = false) {
        appliedMakeups.getOrPut(faceIndex) { HashSet() }.add(makeup)
        beautyManager.contentResolver.applyMakeupContent(faceIndex, makeup, content, subContent, isApplied, reapply)
    }

    fun setMakeupIntensity(faceIndex: Int, makeup: Makeup, content: Content, intensity: Float, isApplied: Boolean) {
        // A content without layers (the none content) has no intensity to set: its layers are reset.
        if (content.layers.isEmpty()) {
            clearMakeup(faceIndex, makeup, isApplied)
        } else {
            beautyManager.contentResolver.applyMakeupIntensity(faceIndex, makeup, content, intensity, isApplied)
        }
    }

    /** Sets the makeup's layers on a face back to no content. */
    fun revertMakeup(faceIndex: Int, makeup: Makeup, notify: Boolean) {
        beautyManager.contentResolver.applyMakeupContent(faceIndex, makeup, Content.NONE, SubContent.NONE, notify, false)
    }

    fun clearMakeup(faceIndex: Int, makeup: Makeup, renew: Boolean = false) {
        beautyManager.contentResolver.applyMakeup(faceIndex, makeup, renew)
    }

    fun clearAppliedState(faceIndex: Int, makeup: Makeup) {
        appliedMakeups[faceIndex]?.remove(makeup)
    }

    fun setMakeupEnabled(faceIndex: Int, enabled: Boolean) {
        if (enabled) makeupEnabledFaces.add(faceIndex) else makeupEnabledFaces.remove(faceIndex)
        beautyManager.contentResolver.setEnableAppColorMakeup(makeupEnabledFaces.isNotEmpty())
    }

    /** Resets every makeup applied through the bridge once makeup is switched off. */
    fun onMakeupDisabled() {
        appliedMakeups.forEach { (face, makeups) ->
            makeups.forEach { beautyManager.contentResolver.applyMakeup(face, it, false) }
        }
        appliedMakeups.clear()
    }

    /** Forgets the makeup state and drops the engine's cached makeup resources. */
    fun clearState() {
        appliedMakeups.clear()
        makeupEnabledFaces.clear()
        beautyManager.contentResolver.clearCache()
    }

    inner class BeautyModule {
        fun getConfig(): Config = config

        fun beautyPrefs(): Config = config

        fun getToggles(): Toggles = Toggles()
    }

    inner class Config {
        fun set3DBeautyTabShown(shown: Boolean) {
            beautyManager.contentResolver.setBeauty3DTabShown(shown)
        }

        /** Facial symmetry needs a face to work on and a symmetry beauty in the loaded list. */
        fun canApplyFacialSymmetry(faceCount: Int): Boolean =
            faceCount > 0 && container.beautyList.any { it.keyName.contains("symmetry") }
    }

    inner class Toggles {
        /** On/off beauties (blemish removal): a blemish beauty switches removal, others get full or no weight. */
        fun setEnabled(beauty: Beauty, track: Int, enabled: Boolean) {
            toggles.getOrPut(track) { HashMap() }[beauty] = enabled
            if (beauty.renderType == RenderType.BLEMISH) {
                beautyManager.contentResolver.applyBlemishRemoval(beauty, track, enabled)
            } else {
                setBeautyValue(track, beauty, if (enabled) 1f else 0f)
            }
        }
    }
}
