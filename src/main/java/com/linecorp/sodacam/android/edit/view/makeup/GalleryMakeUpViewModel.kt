/*
 * Adapts the shared makeup view model to gallery editing, where every read and write of content,
 * style, sub-content, power and flip state goes through the applied-makeup repository, mostly
 * keyed by the current track. Once data initialization reports true, an initial makeup is picked
 * and remembered. save copies the repository's global power map into a local snapshot, and undo
 * clears the repository, replays that snapshot and reselects the remembered makeup. Sub-content
 * lookups can fall back to the makeup's first entry and start a manual download when its asset is
 * not yet usable. A ready flag can be observed by callers until markReady sets it.
 */
package com.linecorp.sodacam.android.edit.view.makeup

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.kale.android.camera.shooting.sticker.Slider
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeup
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.beauty.makeup.detail.ContentUiModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import com.linecorp.sodacam.android.scp.ScpBackedSubContent
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.ContentCategoryType
import com.fendezo.common.beauty.domain.model.ContentCategory
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import unnamed.AnalyticsLogger
import unnamed.MapUtils2 as CollectionUtils2
import unnamed.DownloadableSubContent
import unnamed.MakeupChecker
import unnamed.PairUtils
import unnamed.ScpAssetManagers
import com.fendezo.common.scp.model.ScpAssetModel

@StabilityInferred(parameters = 0)
abstract class GalleryMakeUpViewModel(powerRepository: AppliedMakeupRepository) :
    MakeupViewModel(powerRepository) {
    /**
     * Makeup chosen at initialization or at the last save; undo and its power emission return to
     * it.
     */
    private var initialMakeup: Makeup? = null
    /**
     * Snapshot of the repository's global power map keyed by makeup id, filled by save, replayed
     * by undo, and emptied by removeCache.
     */
    private val savedPowerMap = HashMap<Long, AppliedMakeup>()
    override var qualityMode: QualityMode = QualityMode.NATURAL

    /**
     * Only true emissions trigger the selection, so a false initialization signal leaves the
     * current selection untouched.
     */
    init {
        compositeDisposable.add(
            onDataInitialized
                .filter { it: Boolean -> it }
                .subscribe { selectInitialMakeup() }
        )
    }

    /**
     * Starts at false, so new subscribers see false at once until markReady pushes true.
     */
    private val readySubject = BehaviorSubject.createDefault(false)
    val readyObservable: Observable<Boolean> = readySubject

    /**
     * Prefers the first makeup flagged as default and pins it to the fixed track id -1. If none is
     * flagged, it takes the first cached makeup without registering a track. On an empty list
     * nothing is selected and initialMakeup keeps its previous value.
     */
    private fun selectInitialMakeup() {
        var found = false
        for (makeup in cachedMakeupList) {
            if (makeup.isDefaultMakeup) {
                setSelectedMakeup(makeup)
                initialMakeup = makeup
                appliedMakeupRepository.registerFixedTrackId(makeup.id, -1)
                onInitialMakeupSelected.onNext(makeup)
                found = true
                break
            }
        }
        if (!found) {
            val makeup = cachedMakeupList.firstOrNull()
            if (makeup != null) {
                setSelectedMakeup(makeup)
                initialMakeup = makeup
                onInitialMakeupSelected.onNext(makeup)
            }
        }
    }

    override fun clearMakeupPower(makeup: Makeup) {

    }

    override fun clearMakeupSubContent(makeup: Makeup) {

    }


    abstract fun getMakeupType(): String?

    /** The makeup type the click logs report ("MT"). */
    @get:JvmName("makeupTypeValue")
    val makeupType: String? get() = getMakeupType()

    override fun getDefaultContent(makeup: Makeup): Pair<ContentCategoryType, Content>? {
        return null
    }

    override fun getDefaultValue(slider: Slider): Float {
        return slider.getDefaultValue(true)
    }

    override fun getLastSubContent(makeup: Makeup, pickDefaultIfNone: Boolean): SubContent {
        // subContent가 없었다면 아무것도 하지 않는다.
        var subContent = appliedMakeupRepository!!.getSubContent(currentTrackId, makeup)
        if (subContent == null && !pickDefaultIfNone) {
            return SubContent.NONE
        }

        // subContent가 없고 pickDefaultIfNone이었다면 첫번째 subContent를 선택한다.
        if (subContent == null) {
            // A makeup with no sub-contents still yields NONE even when a default was requested.
            subContent = makeup.subContents.firstOrNull()
            if (subContent == null) {
                return SubContent.NONE
            }
        }

        // Invalid sub-content is returned directly only when its asset is both ready and present
        // on disk. Otherwise a manual download is started and the same sub-content is still
        // returned, so callers receive it before the file arrives.
        if (!MakeupChecker.isBuiltinSubContent(subContent)) {
            // Sub-content without a backing asset model has nothing to download, so NONE is
            // returned instead.
            val downloadableSubContent = subContent as? ScpBackedSubContent
            if (downloadableSubContent == null) {
                return SubContent.NONE
            }
            val assetModel = downloadableSubContent.assetModel
            if (assetModel == null) {
                return SubContent.NONE
            }
            val assetStatus = ScpAssetManagers.manager.getStatus(assetModel)
            val file = CommonScpAssetHelper.getAssetFile(assetModel)
            val exists = file.exists()
            if (assetStatus.state.ready() && exists) {
                // 파일이 있고 상태가 다운로드 가능인 경우
                return subContent
            }
            downloadManually(
                subContent as DownloadableSubContent, DownloadCallback()
            )
            return subContent
        }
        return subContent
    }

    /**
     * The fallback power comes from the selected content's slider when content is selected and has
     * a slider, otherwise from the makeup's own default. The repository then returns the power
     * stored for the current track, or that fallback.
     */
    override fun getMakeupPower(makeup: Makeup): Float {
        val selectedContent = getSelectedContentOrStyle(makeup)
        val slider = if (selectedContent.isNone()) null
        else CommonScpAssetHelper.getSlider(
            selectedContent.id
        )
        val defaultValue = if (slider != null) getDefaultValue(slider) else makeup.defaultValue
        val power = appliedMakeupRepository!!.getPower(
            currentTrackId,
            makeup,
            defaultValue
        )
        return power
    }


    override fun getSelectedContentCategoryId(makeup: Makeup): Long {
        return appliedMakeupRepository!!.getContentCategoryId(makeup)
    }

    override fun getSelectedContentStyleId(makeup: Makeup): Long {
        val style = appliedMakeupRepository!!.getContentStyle(currentTrackId, makeup)
        // Returns 0 when the current track has no style recorded for this makeup; the content id
        // getter below does the same.
        return if (style != null) style.id else 0
    }

    override fun getSelectedMakeupContentId(makeup: Makeup): Long {
        val content = appliedMakeupRepository!!.getContent(currentTrackId, makeup)
        return if (content != null) content.id else 0
    }

    fun getCurrentSubContent(makeup: Makeup): SubContent? {
        return appliedMakeupRepository!!.getSubContent(currentTrackId, makeup)
    }

    override fun isMakeupFlipped(makeup: Makeup): Boolean {
        return appliedMakeupRepository!!.isFlipped(currentTrackId, makeup)
    }

    fun markReady() {
        readySubject.onNext(true)
    }

    /**
     * Routes a tapped UI item to the setter for its kind, so each kind updates only its own
     * repository entry.
     */
    /** The loaded makeup with this key name (a deep link's makeup), Makeup.None when none is loaded. */
    fun getCachedMakeup(makeupKey: String): Makeup =
        getCachedMakeupList().firstOrNull { it.keyName.equals(makeupKey, ignoreCase = true) } ?: Makeup.None

    fun selectContentUiModel(makeup: Makeup, uiModel: ContentUiModel) {
        when (uiModel) {
            is ContentUiModel.ContentStyleItem -> setSelectedContentStyle(makeup, uiModel.content)
            is ContentUiModel.ContentItem -> setSelectedMakeupContent(makeup, uiModel.content)
            is ContentUiModel.SubContentItem -> setLastSubContent(makeup, uiModel.subContent)
        }
    }

    override fun onSelectedMakeup(makeup: Makeup) {
    }

    /**
     * Because the saved snapshot is emptied as well, an undo after this replays an empty power map
     * until the next save.
     */
    override fun removeCache() {
        appliedMakeupRepository!!.clear()
        savedPowerMap.clear()
        selectInitialMakeup()
    }

    override fun resetAll(removeHistory: Boolean) {
        val renderInterface = makeupRenderInterface
        renderInterface?.clearCache()
        // For every cached makeup, sets the intensity to 0 on every applied track except the fixed
        // one, and only then runs the base reset. The track list is re-read from the repository
        // for each makeup.
        for (track in cachedMakeupList) {
            // -1 is the fixed track id and is skipped
            val tracks = appliedMakeupRepository!!.getAppliedTrackIds()
                .filter { it: Int -> it != -1 }
            for (trackId in tracks) {
                setMakeupIntensity(trackId, track, 0f)
            }
        }
        super.resetAll(removeHistory)
    }

    override fun save() {
        // Marks the current selection and global powers as the state that undo returns to; a null
        // global map leaves the snapshot empty.
        initialMakeup = selectedMakeup
        savedPowerMap.clear()
        appliedMakeupRepository!!.globalPowerMap?.let {
            savedPowerMap.putAll(it)
        }
    }

    override fun sendSelectContentNClick(contentSet: List<String>) {
        AnalyticsLogger.log(
            "edit", "makeup", "selectContent", CollectionUtils2.toMap(
                PairUtils.pair("Makeup", CollectionUtils2.join(contentSet, "&")),
                PairUtils.pair("MT", getMakeupType())
            )
        )
    }

    override fun setLastSubContent(makeup: Makeup, subContent: SubContent) {
        // A real sub-content is stored only if the makeup lists one with the same id. NONE is
        // always passed on to the repository for the current track.
        val contained: SubContent? = if (subContent != SubContent.NONE) {
            makeup.subContents.firstOrNull { it: SubContent -> it.id == subContent.id }
        } else SubContent.NONE

        if (contained != null) {
            appliedMakeupRepository!!.setSubContent(currentTrackId, makeup.id, subContent)
        }
    }

    override fun setMakeupFlipped(makeup: Makeup, flip: Boolean) {
        appliedMakeupRepository!!.setFlipped(currentTrackId, makeup.id, flip)
    }

    override fun setMakeupPower(makeup: Makeup, power: Float) {
    }

    override fun setSelectedContentCategory(makeup: Makeup, contentCategory: ContentCategory) {
        appliedMakeupRepository!!.setContentCategory(makeup, contentCategory)
    }

    override fun setSelectedContentStyle(makeup: Makeup, style: Content) {
        appliedMakeupRepository!!.setContentStyle(currentTrackId, makeup.id, style)
    }

    override fun setSelectedMakeupContent(makeup: Makeup, content: Content) {
        appliedMakeupRepository!!.setContent(currentTrackId, makeup.id, content)
    }

    override fun undo() {
        // Clearing first means only what the snapshot holds survives, since undo replays
        // savedPowerMap onto an empty repository.
        appliedMakeupRepository!!.clear()
        appliedMakeupRepository!!.undo(savedPowerMap)
        val makeup = initialMakeup
        if (makeup != null) {
            setSelectedMakeup(makeup)
            // Emits the saved power of the initial makeup, or its defaultValue when the snapshot
            // has no entry; for example, with no entry for id 5, makeup 5's defaultValue is
            // emitted.
            onChangedPower.onNext(
                savedPowerMap[makeup.id]?.power ?: makeup.defaultValue
            )
        } else {
            setSelectedMakeup(makeup)
        }
        // Refreshes only after the repository and selection are restored, so the refresh reads the
        // restored state.
        refresh()
    }

    /** A manual sub content download refreshes the makeup lists when it ends, as the camera makeup model does; a failure leaves them. */
    private inner class DownloadCallback : DownloadListener {
        override fun onComplete(asset: ScpAssetModel) = refresh()
        override fun onFail(asset: ScpAssetModel, t: Throwable) {}
    }
}
