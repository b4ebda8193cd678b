/*
 * Keeps one VipContentViewModel up to date with the filter, style, makeup, beauty, layout, burst,
 * quality, color light and body options in use. The constructor gets every view model from the
 * activity's ViewModelProvider and uses isEditMode to choose between the gallery set and the
 * camera set. It then subscribes to their streams and forwards each change to the VIP model. Every
 * subscription is handed to one CompositeDisposable that lasts as long as the binder. The public
 * apply methods double as makeup callbacks, and syncGalleryMakeupState rebuilds every makeup entry
 * at once in edit mode.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.Gallery3DBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.edit.body.EditBodyBeautyListViewModel
import com.linecorp.sodacam.android.edit.view.makeup.GalleryMakeUpViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.EditFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.SubContent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * beautyManager and appliedMakeupRepository are only passed to view model factories and are not
 * stored. isEditMode is stored because the filter and style callbacks read it when deciding on a
 * free unlock.
 */
class BeautyPanelBinder(
    activity: FragmentActivity,
    beautyManager: BeautyManager,
    appliedMakeupRepository: AppliedMakeupRepository,
    private val isEditMode: Boolean
) {
    /**
     * Lazy, so the CameraActivityViewModel is looked up once, on the first
     * getCameraActivityViewModel call in init, and reused after that. The style factory always
     * reads its camera model, so it is created in edit mode too.
     */
    private val lazyCameraActivity = lazy { createCameraActivityViewModel(activity) }

    private val styleViewModel: StyleViewModel
    private val filterViewModel: FilterViewModel
    private val makeupViewModel: MakeupViewModel
    /**
     * The nullable models below are set in one mode only. The camera ones, from advanced beauty
     * through color light, are null when isEditMode is true. The gallery and body ones are null
     * when it is false.
     */
    private val advancedBeautyViewModel: CameraAdvancedBeautyViewModel?
    private val faceBeautyViewModel: CameraFaceBeautyViewModel?
    private val layoutPictureViewModel: LayoutPictureViewModel?
    private val burstShotViewModel: BurstShotViewModel?
    private val qualityModeViewModel: QualityModeViewModel?
    private val colorLightViewModel: ColorLightViewModel?
    private val galleryFaceBeautyViewModel: GalleryFaceBeautyViewModel?
    private val gallery3DBeautyViewModel: Gallery3DBeautyViewModel?
    private val bodyBeautyListViewModel: EditBodyBeautyListViewModel?
    private val vipContentViewModel: VipContentViewModel
    /**
     * A val assigned once in init, and the single holder of every subscription made there.
     */
    private val disposables: CompositeDisposable

    private fun getCameraActivityViewModel(): CameraActivityViewModel {
        return lazyCameraActivity.value
    }

    /**
     * ViewModelProvider without a factory, scoped to the activity, so every caller for the same
     * activity gets the same CameraActivityViewModel instance.
     */
    private fun createCameraActivityViewModel(activity: FragmentActivity): CameraActivityViewModel {
        return ViewModelProvider(activity).get(CameraActivityViewModel::class.java)
    }

    init {
        // runMode.isPreviewCamera() is read at construction time. Because ViewModelProvider reuses
        // an existing instance, this factory only takes effect the first time StyleViewModel is
        // created for the activity.
        val styleFactory = StyleViewModel.Factory(
            isEditMode, getCameraActivityViewModel().getCameraModel().cameraRunMode.runMode.isPreviewCamera()
        )
        this.styleViewModel = ViewModelProvider(activity, styleFactory).get(
            StyleViewModel::class.java
        )
        // Both branches yield a FilterViewModel, so later code uses only the base type. The camera
        // variant needs the camera model in its factory.
        if (isEditMode) {
            this.filterViewModel = ViewModelProvider(activity).get(
                EditFilterViewModel::class.java
            )
        } else {
            this.filterViewModel = ViewModelProvider(
                activity, CameraFilterViewModel.Factory(getCameraActivityViewModel().getCameraModel())
            ).get(CameraFilterViewModel::class.java)
        }
        // Both branches use the same factory arguments; only the requested class differs.
        // syncGalleryMakeupState depends on the GalleryMakeUpViewModel choice made here in edit
        // mode.
        this.makeupViewModel = if (isEditMode) {
            ViewModelProvider(
                activity, MakeupViewModel.Factory(beautyManager, appliedMakeupRepository, isEditMode)
            ).get(GalleryMakeUpViewModel::class.java)
        } else {
            ViewModelProvider(
                activity, MakeupViewModel.Factory(beautyManager, appliedMakeupRepository, isEditMode)
            ).get(CameraMakeUpViewModel::class.java)
        }
        // The two face beauty models share beautyManager and the false flag and differ only by
        // CategoryType.
        this.advancedBeautyViewModel = if (!isEditMode) {
            ViewModelProvider(
                activity, FaceBeautyViewModel.Factory(beautyManager, false, CategoryType.ADVANCED_BEAUTY)
            ).get(CameraAdvancedBeautyViewModel::class.java)
        } else null
        this.faceBeautyViewModel = if (!isEditMode) {
            ViewModelProvider(
                activity, FaceBeautyViewModel.Factory(beautyManager, false, CategoryType.BEAUTY)
            ).get(CameraFaceBeautyViewModel::class.java)
        } else null
        this.layoutPictureViewModel = if (!isEditMode) {
            ViewModelProvider(activity).get(LayoutPictureViewModel::class.java)
        } else null
        this.burstShotViewModel = if (!isEditMode) {
            ViewModelProvider(activity).get(BurstShotViewModel::class.java)
        } else null
        this.qualityModeViewModel = if (!isEditMode) {
            ViewModelProvider(
                activity, QualityModeViewModel.Factory(getCameraActivityViewModel().getCameraModel())
            ).get(QualityModeViewModel::class.java)
        } else null
        this.colorLightViewModel = if (!isEditMode) {
            ViewModelProvider(activity).get(ColorLightViewModel::class.java)
        } else null
        this.galleryFaceBeautyViewModel = if (isEditMode) {
            ViewModelProvider(activity).get(GalleryFaceBeautyViewModel::class.java)
        } else null
        this.gallery3DBeautyViewModel = if (isEditMode) {
            ViewModelProvider(activity).get(Gallery3DBeautyViewModel::class.java)
        } else null
        this.bodyBeautyListViewModel = if (isEditMode) {
            ViewModelProvider(activity).get(EditBodyBeautyListViewModel::class.java)
        } else null
        // The VIP model receives the output of every subscription below and exists in both modes.
        this.vipContentViewModel = ViewModelProvider(activity).get(VipContentViewModel::class.java)
        this.disposables = CompositeDisposable()

        // binder captures this for the lambdas, so callbacks read this instance's fields.
        val binder = this
        // distinctUntilChanged by getCompareKey drops repeats of an equal filter, so the reset and
        // unlock logic runs once per real change.
        this.disposables.add(
            this.filterViewModel.selectedSubject
                .distinctUntilChanged { it.compareKey }
                .subscribe { filterModel ->
                    val hasGallery = binder.layoutPictureViewModel?.isLayoutInProgress() ?: false
                    // When no layout is in progress the camera filter position is reset before the
                    // new selection is judged. This includes edit mode, where there is no layout
                    // model and the elvis gives false. While a layout is in progress the position
                    // state is left as it was.
                    if (!hasGallery) {
                        AppContainerHolder.getSanContainer().resetPositions(
                            listOf(SodaVipPosition.CAMERA_FILTER)
                        )
                    }
                    if (filterModel.isVipContent) {
                        val unlockResult = AppContainerHolder.getSanContainer().getUnlockState(
                            SodaVipPosition.CAMERA_FILTER,
                            filterModel.id.toString()
                        )
                        // A free unlock happens only in camera mode, only while the content is
                        // locked, and only if canFreeUnlock allows it. Example: a locked VIP
                        // filter with a free unlock in camera mode is marked unlocked, set and
                        // logged. The same filter in edit mode skips this block and reaches the
                        // plain setFilter below.
                        if (unlockResult.isLocked() && !binder.isEditMode && unlockResult.canFreeUnlock()) {
                            AppContainerHolder.getSanContainer().setUnlocked(
                                SodaVipPosition.CAMERA_FILTER,
                                true,
                                filterModel.id.toString()
                            )
                            // setFilter runs before sendEvent, so the VIP model passed to
                            // toLogParams already holds this filter.
                            binder.vipContentViewModel.setFilter(filterModel)
                            AnalyticsLogger.sendEvent(
                                "subscribe", "unlock", "entry",
                                unlockResult.getUnlockType().toLogParams(
                                    SodaVipPosition.CAMERA_FILTER.id,
                                    isUnlock = true,
                                    vipContentViewModel = binder.vipContentViewModel
                                )
                            )
                            // Returning here keeps setFilter from being called a second time at
                            // the end of the lambda.
                            return@subscribe
                        }
                        // Otherwise the camera's pick applies the content as it stands (locked or
                        // unlocked), as the quality mode applies HIGH_RES; the camera screen hears
                        // of it and offers the unlock of a locked one.
                        if (!binder.isEditMode) {
                            AppContainerHolder.getSanContainer().setUnlocked(
                                SodaVipPosition.CAMERA_FILTER, unlockResult.isUnlocked(), filterModel.id.toString()
                            )
                        }
                    }
                    binder.vipContentViewModel.setFilter(filterModel)
                }
        )
        // Only the second element of the selected pair is compared, so a change to the first
        // element alone does not re-run this block. Otherwise it follows the filter handling,
        // using the CAMERA_STYLE position.
        this.disposables.add(
            this.styleViewModel.styleChangeSubject.map { it.second }.distinctUntilChanged()
                .subscribe { content ->
                    val hasGallery = binder.layoutPictureViewModel?.isLayoutInProgress() ?: false
                    if (!hasGallery) {
                        AppContainerHolder.getSanContainer().resetPositions(
                            listOf(SodaVipPosition.CAMERA_STYLE)
                        )
                    }
                    if (content.isVip()) {
                        val unlockResult = AppContainerHolder.getSanContainer().getUnlockState(
                            SodaVipPosition.CAMERA_STYLE,
                            content.id.toString()
                        )
                        if (unlockResult.isLocked() && !binder.isEditMode && unlockResult.canFreeUnlock()) {
                            AppContainerHolder.getSanContainer().setUnlocked(
                                SodaVipPosition.CAMERA_STYLE,
                                true,
                                content.id.toString()
                            )
                            binder.vipContentViewModel.setStyleContent(content.getStyleContent())
                            AnalyticsLogger.sendEvent(
                                "subscribe", "unlock", "entry",
                                unlockResult.getUnlockType().toLogParams(
                                    SodaVipPosition.CAMERA_STYLE.id,
                                    isUnlock = true,
                                    vipContentViewModel = binder.vipContentViewModel
                                )
                            )
                            return@subscribe
                        }
                        if (!binder.isEditMode) {
                            AppContainerHolder.getSanContainer().setUnlocked(
                                SodaVipPosition.CAMERA_STYLE, unlockResult.isUnlocked(), content.id.toString()
                            )
                        }
                    }
                    binder.vipContentViewModel.setStyleContent(content.getStyleContent())
                }
        )
        // The makeup streams call the public apply methods. Those methods turn a null emission
        // into the view model's current selection.
        RxUtils.addTo(
            this.makeupViewModel.onSelectedMakeupContent.subscribe { content ->
                applySelectedMakeupContent(content)
            },
            this.disposables
        )
        RxUtils.addTo(
            this.makeupViewModel.selectedContentStyle.subscribe { selectedContent ->
                applySelectedContentStyle(selectedContent)
            },
            this.disposables
        )
        RxUtils.addTo(
            this.makeupViewModel.onSelectedMakeupSubContent.subscribe { selectedSubContent ->
                applySelectedSubContent(selectedSubContent)
            },
            this.disposables
        )

        // In camera mode the face and advanced beauty models are wired the same way. In edit mode
        // listOfNotNull yields nothing, so the loop is skipped.
        for (model in listOfNotNull(this.faceBeautyViewModel, this.advancedBeautyViewModel)) {
            RxUtils.addTo(
                Observable.combineLatest(
                    model.onChangedPower,
                    model.isSliderTracking
                ) { power, tracking -> Pair(power, tracking) }
                    .filter { !(it.second) }
                    .map { Pair(it.first.first, (it.first.second != 0.0f)) }
                    .subscribe { beautyPower ->
                        val beauty = beautyPower.first
                        // Powers are dropped while isSliderTracking is true, so the VIP state
                        // changes once, on release. The second element of the power pair counts as
                        // applied when it is not 0.0f: releasing at 0.0 reports the beauty as not
                        // applied, and releasing at 0.35 reports it as applied.
                        val checked = beautyPower.second
                        binder.vipContentViewModel.setBeautyApplied(beauty, checked)
                        // updateVipState follows each setBeautyApplied, so the VIP state is
                        // recalculated after every released change.
                        binder.vipContentViewModel.updateVipState()
                    },
                this.disposables
            )
            RxUtils.addTo(
                model.updatedBeautyPower.subscribe {
                    val m = model
                    // A refresh can change many powers at once, so every beauty in the list is
                    // re-synced before a single updateVipState call.
                    for (beauty in m.beautyList) {
                        binder.vipContentViewModel.setBeautyApplied(beauty, m.getPower(beauty) != 0.0f)
                    }
                    binder.vipContentViewModel.updateVipState()
                },
                this.disposables
            )
        }

        // A local copy used for the null check and again inside the layout-change lambda.
        val layoutPictureViewModel = this.layoutPictureViewModel
        if (layoutPictureViewModel != null) {
            RxUtils.addTo(
                layoutPictureViewModel.getLayoutCount().subscribe { count ->
                    binder.vipContentViewModel.setLayoutCount(count)
                },
                this.disposables
            )
            // Only a change to disabled calls resetLayout. distinctUntilChanged keeps repeated
            // false values from resetting again.
            RxUtils.addTo(
                layoutPictureViewModel.getLayoutEnabled().distinctUntilChanged()
                    .filter { !it }
                    .subscribe {
                        binder.vipContentViewModel.resetLayout()
                    },
                this.disposables
            )
            RxUtils.addTo(
                layoutPictureViewModel.getOnLayoutChanged()
                    .subscribe {
                        // The layout type is read from the view model on each change event rather
                        // than taken from the emission.
                        binder.vipContentViewModel.setLayoutType(layoutPictureViewModel.getLayoutType())
                    },
                this.disposables
            )
        }

        // Burst counts as on only for counts above 1: a count of 1 sends false and a count of 3
        // sends true. Without a burst model, as in edit mode, no subscription is made.
        this.burstShotViewModel?.getBurstCount()?.distinctUntilChanged()
            ?.subscribe { count ->
                binder.vipContentViewModel.setBurstShot(count > 1)
            }
            ?.let { RxUtils.addTo(it, this.disposables) }

        if (this.qualityModeViewModel != null) {
            // Only HIGH_QUALITY maps to true; every other mode sends false. distinctUntilChanged
            // keeps an equal boolean from being sent again.
            this.qualityModeViewModel.modeObservable
                ?.map { it == QualityMode.HIGH_QUALITY }
                ?.distinctUntilChanged()
                ?.subscribe { enabled ->
                    binder.vipContentViewModel.setHighQuality(enabled)
                }
                ?.let { RxUtils.addTo(it, this.disposables) }
        }

        // combineLatest emits only after both the mode and the item streams have each emitted at
        // least once. After that, a change in either stream re-sends the pair.
        if (this.qualityModeViewModel != null) {
            RxUtils.addTo(
                Observable.combineLatest(
                    this.qualityModeViewModel.modeObservable.distinctUntilChanged(),
                    this.qualityModeViewModel.getIphoneModeItem().distinctUntilChanged()
                ) { mode, item ->
                    Pair(mode.isIPhoneMode(), item)
                }
                    .subscribe { iPhone ->
                        val phoneType = iPhone.first
                        val modePair = iPhone.second
                        // When the current mode is not an iPhone mode, the VIP model gets
                        // IphoneModeItem.none() instead of the last chosen item.
                        val phoneFrameStyleId: IphoneModeItem =
                            if (!phoneType) IphoneModeItem.none() else modePair
                        binder.vipContentViewModel.setIphoneModeItem(phoneFrameStyleId)
                    },
                this.disposables
            )
        }

        // Neither stream uses distinctUntilChanged, so every emission from either one re-sends
        // both the enabled flag and the color option.
        if (this.colorLightViewModel != null) {
            RxUtils.addTo(
                Observable.combineLatest(
                    this.colorLightViewModel.getColorLightEnabled(),
                    this.colorLightViewModel.getBackgroundColorOption()
                ) { enabled, colorOption -> Pair(enabled, colorOption) }
                    .subscribe { colorPair ->
                        val enabled = colorPair.first
                        val backgroundColorOption = colorPair.second
                        binder.vipContentViewModel.setColorLight(enabled, backgroundColorOption)
                    },
                this.disposables
            )
        }

        // The gallery beauty models use the same release-only rule as the camera loop, but the
        // power is compared with 0.0f in the subscriber instead of in map.
        for (model in listOfNotNull(this.galleryFaceBeautyViewModel, this.gallery3DBeautyViewModel)) {
            RxUtils.addTo(
                Observable.combineLatest(
                    model.onChangedPower,
                    if (model is GalleryFaceBeautyViewModel) model.isSliderTracking else (model as Gallery3DBeautyViewModel).isSliderTracking
                ) { power, tracking -> Pair(power, tracking) }
                    .filter { !(it.second) }
                    .map { it.first }
                    .subscribe { beautyPower ->
                        val beauty = beautyPower.first
                        val checked = beautyPower.second
                        binder.vipContentViewModel.setBeautyApplied(beauty, checked != 0.0f)
                        binder.vipContentViewModel.updateVipState()
                    },
                this.disposables
            )
            RxUtils.addTo(
                model.updatedBeautyPower.subscribe {
                    val m = model
                    for (beauty in m.beautyList) {
                        binder.vipContentViewModel.setBeautyApplied(beauty, m.getPower(beauty) != 0.0f)
                    }
                    binder.vipContentViewModel.updateVipState()
                },
                this.disposables
            )
        }

        // Only entries whose value is true are kept, in the map's iteration order. For example,
        // {A=true, B=false, C=true} sends [A, C], and an empty map sends an empty list.
        if (this.bodyBeautyListViewModel != null) {
            RxUtils.addTo(
                this.bodyBeautyListViewModel.getModifiedMap().distinctUntilChanged()
                    .map { modifiedMap ->
                        val modifiedList = modifiedMap.entries
                            .filter { PairUtils.pairOf(it.key, it.value).second as Boolean }
                            .map { it.key }
                        modifiedList
                    }
                    .subscribe { list ->
                        binder.vipContentViewModel.setBodyBeautyTypes(list)
                    },
                this.disposables
            )
        }

    }

    /**
     * Calls e on the shared CompositeDisposable that received every subscription made in init.
     */
    fun disposeSubscriptions() {
        this.disposables.dispose()
    }

    /**
     * A null content means "use the current selection", so it is looked up for the selected
     * makeup. Nothing is sent when no makeup is selected or when no content is found.
     */
    fun applySelectedMakeupContent(content: Content?) {
        val selectedMakeup = this.makeupViewModel.selectedMakeup ?: return
        var content = content
        if (content == null) {
            content = this.makeupViewModel.getSelectedMakeupContent(selectedMakeup)
        }
        if (content != null) {
            this.vipContentViewModel.setMakeupContent(selectedMakeup, content)
        }
    }

    /**
     * Same pattern as applySelectedMakeupContent, applied to the content style of the selected
     * makeup.
     */
    fun applySelectedContentStyle(content: Content?) {
        val selectedMakeup = this.makeupViewModel.selectedMakeup ?: return
        var content = content
        if (content == null) {
            content = this.makeupViewModel.getSelectedContentStyle(selectedMakeup)
        }
        if (content != null) {
            this.vipContentViewModel.setMakeupContentStyle(selectedMakeup, content)
        }
    }

    /**
     * Runs only in edit mode, and only when the makeup model really is a GalleryMakeUpViewModel.
     * It clears all makeups in the VIP model, then re-adds content, style and sub-content for each
     * cached makeup. Missing values are replaced with NONE so every cached makeup still gets an
     * entry.
     */
    fun syncGalleryMakeupState() {
        if (this.isEditMode) {
            val galleryMakeUpViewModel = this.makeupViewModel as? GalleryMakeUpViewModel
            if (galleryMakeUpViewModel != null) {
                this.vipContentViewModel.clearMakeups()
                // The list comes from the base reference while the selections come from the cast
                // reference, but both point to the same object.
                for (makeup in this.makeupViewModel.getCachedMakeupList()) {
                    var selectedContent = galleryMakeUpViewModel.getSelectedMakeupContent(makeup)
                    if (selectedContent == null) selectedContent = Content.NONE
                    var selectedContentStyle = galleryMakeUpViewModel.getSelectedContentStyle(makeup)
                    if (selectedContentStyle == null) selectedContentStyle = Content.NONE
                    var selectedSubContent = galleryMakeUpViewModel.getCurrentSubContent(makeup)
                    if (selectedSubContent == null) selectedSubContent = SubContent.NONE
                    this.vipContentViewModel.setMakeupContent(makeup, selectedContent)
                    this.vipContentViewModel.setMakeupContentStyle(makeup, selectedContentStyle)
                    this.vipContentViewModel.setMakeupSubContent(makeup, selectedSubContent)
                }
            }
        }
    }

    /**
     * Unlike the other two apply methods, the fallback here reads the sub-content stream's current
     * value rather than doing a lookup for selectedMakeup.
     */
    fun applySelectedSubContent(content: SubContent?) {
        val selectedMakeup = this.makeupViewModel.selectedMakeup ?: return
        var content = content
        if (content == null) {
            content = this.makeupViewModel.selectedMakeupSubContent.value
        }
        if (content != null) {
            this.vipContentViewModel.setMakeupSubContent(selectedMakeup, content)
        }
    }
}
