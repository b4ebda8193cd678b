/*
 * Keeps one activity-scoped VipContentViewModel in step with what the user picks across the camera
 * or gallery editing screens. The constructor uses galleryMode to choose which activity-scoped
 * view models to fetch. It subscribes to their streams and forwards filter, style, makeup, beauty,
 * layout-picture, burst-count, quality and body-beauty changes into VipContentViewModel. Every
 * subscription is held in one CompositeDisposable, so the owner must call disposeSubscriptions
 * when it is torn down. Makeup state can also be pushed by hand through the public select and sync
 * methods, which read the current selection back from the makeup view model.
 */
package com.linecorp.sodacam.android.vip

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.Gallery3DBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryMiddleFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.edit.body.EditBodyBeautyListViewModel
import com.linecorp.sodacam.android.edit.view.makeup.GalleryMakeUpViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.EditFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.utils.addTo
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.SubContent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

/**
 * Does all its wiring in init, so forwarding starts as soon as the bridge is constructed. Each
 * view model comes from a ViewModelProvider on the same activity, so the bridge shares instances
 * with any screen that asks that activity for the same class.
 */
class VipContentBridge(
    activity: FragmentActivity,
    beautyManager: BeautyManager,
    appliedMakeupRepository: AppliedMakeupRepository,
    galleryMode: Boolean
) {

    /**
     * These three are always created. The nullable fields below are filled only for one mode, so
     * the ?.let and ?. chains in init wire just the set that matches galleryMode.
     */
    private val styleViewModel: StyleViewModel
    private val filterViewModel: FilterViewModel
    private val makeupViewModel: MakeupViewModel
    /**
     * Non-null only in camera mode, as are the layout-picture, burst-shot and quality-mode view
     * models. The two gallery face-beauty view models and the body-beauty list are non-null only
     * in gallery mode.
     */
    private val cameraAdvancedBeautyViewModel: CameraAdvancedBeautyViewModel?
    private val layoutPictureViewModel: LayoutPictureViewModel?
    private val burstShotViewModel: BurstShotViewModel?
    private val qualityModeViewModel: QualityModeViewModel?
    private val gallery3DBeautyViewModel: Gallery3DBeautyViewModel?
    private val galleryMiddleFaceBeautyViewModel: GalleryMiddleFaceBeautyViewModel?
    private val editBodyBeautyListViewModel: EditBodyBeautyListViewModel?

    private val vipContentViewModel: VipContentViewModel

    /**
     * Once dispose has been called, RxJava's CompositeDisposable also disposes anything added to
     * it later, so a bridge is not reusable after disposeSubscriptions.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Kept after init because syncMakeupSelections checks it on every call.
     */
    private val galleryMode: Boolean

    init {
        this.galleryMode = galleryMode

        // The factory only matters when the activity has no StyleViewModel yet. An existing
        // instance is returned as is, whatever galleryMode this bridge was given.
        styleViewModel = ViewModelProvider(activity, StyleViewModel.Factory(galleryMode, false))
            .get(StyleViewModel::class.java)

        // Typed as the base FilterViewModel so the filter subscription below works for either
        // mode. The concrete subclass fetched depends on galleryMode.
        filterViewModel = if (galleryMode) {
            ViewModelProvider(activity).get(EditFilterViewModel::class.java)
        } else {
            ViewModelProvider(activity).get(CameraFilterViewModel::class.java)
        }

        // Both branches pass the same factory. Only the requested class differs, and
        // syncMakeupSelections later relies on the gallery branch to cast back to
        // GalleryMakeUpViewModel.
        makeupViewModel = if (galleryMode) {
            ViewModelProvider(activity, MakeupViewModel.Factory(beautyManager, appliedMakeupRepository, galleryMode))
                .get(GalleryMakeUpViewModel::class.java)
        } else {
            ViewModelProvider(activity, MakeupViewModel.Factory(beautyManager, appliedMakeupRepository, galleryMode))
                .get(CameraMakeUpViewModel::class.java)
        }

        if (!galleryMode) {
            cameraAdvancedBeautyViewModel = ViewModelProvider(
                activity,
                FaceBeautyViewModel.Factory(beautyManager, false, CategoryType.ADVANCED_BEAUTY)
            )
                .get(CameraAdvancedBeautyViewModel::class.java)
        } else {
            cameraAdvancedBeautyViewModel = null
        }

        layoutPictureViewModel = if (!galleryMode) ViewModelProvider(activity).get(LayoutPictureViewModel::class.java) else null
        burstShotViewModel = if (!galleryMode) ViewModelProvider(activity).get(BurstShotViewModel::class.java) else null
        qualityModeViewModel = if (!galleryMode) ViewModelProvider(activity).get(QualityModeViewModel::class.java) else null

        gallery3DBeautyViewModel = if (galleryMode) ViewModelProvider(activity).get(Gallery3DBeautyViewModel::class.java) else null
        galleryMiddleFaceBeautyViewModel = if (galleryMode) ViewModelProvider(activity).get(GalleryMiddleFaceBeautyViewModel::class.java) else null

        editBodyBeautyListViewModel = if (galleryMode) ViewModelProvider(activity).get(EditBodyBeautyListViewModel::class.java) else null

        // Fetched last, but still before any subscription below. A stream that emits on subscribe
        // would otherwise call into a field that is not yet set.
        vipContentViewModel = ViewModelProvider(activity).get(VipContentViewModel::class.java)

        // Filter sync (AFTER filterViewModel init)
        compositeDisposable.add(
            filterViewModel.selectedObservable.distinctUntilChanged().subscribe { filterList ->
                vipContentViewModel.setFilter(filterList)
            }
        )

        // Style sync
        styleViewModel.observeStyleChanges().map { it.second }.distinctUntilChanged().subscribe { styleLabelModel ->
            vipContentViewModel.setStyle(styleLabelModel.style)
        }.also { compositeDisposable.add(it) }

        // Makeup sync
        makeupViewModel.onSelectedMakeupContent.subscribe { content ->
            selectMakeupContent(content)
        }.addTo(compositeDisposable)

        makeupViewModel.onSelectedMakeupSubContent.subscribe { subContent ->
            selectMakeupSubContent(subContent)
        }.addTo(compositeDisposable)

        // Camera advanced beauty sync
        cameraAdvancedBeautyViewModel?.let { vm ->
            Observable.combineLatest(
                vm.onChangedPower,
                vm.isSliderTracking,
                BiFunction<Pair<Beauty, Float>, Boolean, Pair<Pair<Beauty, Float>, Boolean>> { powerPair, isTracking ->
                    powerPair to isTracking
                }
            )
                .filter { !it.second }
                .map { it.first.first to (it.first.second != 0f) }
                .subscribe { (type, isModified) ->
                    vipContentViewModel.setBeautyApplied(type, isModified)
                    // Only reached while the slider is not being tracked. combineLatest waits
                    // until both streams have emitted, then pairs the latest power with the latest
                    // tracking flag. A drag to 0.4 with tracking true is dropped. When tracking
                    // turns false, the held pair is emitted again and the beauty is marked
                    // modified, because 0.4 != 0f.
                    vipContentViewModel.updateSelectedBeauties()
                }
                .addTo(compositeDisposable)

            // Handles bulk power changes. It re-reads every entry in beautyList through getPower
            // at event time and sends one notifyBeautyChanged after the whole loop, not one per
            // entry.
            vm.updatedBeautyPower.subscribe {
                vm.beautyList.forEach { type ->
                    vipContentViewModel.setBeautyApplied(type, vm.getPower(type) != 0f)
                }
                vipContentViewModel.updateSelectedBeauties()
            }.addTo(compositeDisposable)
        }

        // Layout picture sync
        layoutPictureViewModel?.let { vm ->
            vm.getAddedIndexObservable().subscribe { index ->
                vipContentViewModel.saveSelection(index)
            }.addTo(compositeDisposable)

            // distinctUntilChanged followed by the filter fires onTakingStarted once per change to
            // false. It also fires if the very first value is false, while repeated false values
            // are ignored.
            vm.getLayoutModeObservable()
                .distinctUntilChanged()
                .filter { !it }
                .subscribe {
                    vipContentViewModel.clearSelections()
                }.addTo(compositeDisposable)

            // currentIndex is read when the retake event arrives, not when the subscription was
            // made.
            vm.getRetakeRequestObservable().subscribe {
                vipContentViewModel.setSelectedIndex(vm.getSelectedIndex())
            }.addTo(compositeDisposable)
        }

        // Burst shot sync
        burstShotViewModel?.countObservable?.distinctUntilChanged()?.subscribe { count ->
            vipContentViewModel.setBurstShot(count > 1)
        }?.addTo(compositeDisposable)

        // Quality mode sync
        qualityModeViewModel?.modeObservable?.map { it.equals(QualityMode.HIGH_QUALITY) }?.distinctUntilChanged()?.subscribe { isHigh ->
            vipContentViewModel.setVipMode(isHigh)
        }?.addTo(compositeDisposable)

        // Gallery 3D beauty sync
        gallery3DBeautyViewModel?.let { vm ->
            Observable.combineLatest(
                vm.onChangedPower,
                vm.isSliderTracking,
                BiFunction<Pair<Beauty, Float>, Boolean, Pair<Pair<Beauty, Float>, Boolean>> { powerPair, isTracking ->
                    powerPair to isTracking
                }
            )
                .filter { !it.second }
                .map { it.first }
                .subscribe { (type, power) ->
                    vipContentViewModel.setBeautyApplied(type, power != 0f)
                    // Same release-only rule as the camera advanced beauty block. Here the emitted
                    // power is compared with zero directly, so a slider released at 0 clears the
                    // modified mark for that beauty.
                    vipContentViewModel.updateSelectedBeauties()
                }
                .addTo(compositeDisposable)

            vm.updatedBeautyPower.subscribe {
                // Every entry in beautyList is rewritten, so entries reset to zero elsewhere also
                // lose their modified mark.
                vm.beautyList.forEach { type ->
                    vipContentViewModel.setBeautyApplied(type, vm.getPower(type) != 0f)
                }
                vipContentViewModel.updateSelectedBeauties()
            }.addTo(compositeDisposable)
        }

        // Gallery middle face beauty sync
        galleryMiddleFaceBeautyViewModel?.let { vm ->
            Observable.combineLatest(
                vm.onChangedPower,
                vm.isSliderTracking,
                BiFunction<Pair<Beauty, Float>, Boolean, Pair<Pair<Beauty, Float>, Boolean>> { powerPair, isTracking ->
                    powerPair to isTracking
                }
            )
                .filter { !it.second }
                .map { it.first }
                .subscribe { (type, power) ->
                    vipContentViewModel.setBeautyApplied(type, power != 0f)
                    // Same release-only filtering and zero test as the gallery 3D block, applied
                    // to the middle-face beauty view model.
                    vipContentViewModel.updateSelectedBeauties()
                }
                .addTo(compositeDisposable)

            vm.updatedBeautyPower.subscribe {
                // Rewrites the modified flag for every listed beauty from its current power, then
                // sends a single notify.
                vm.beautyList.forEach { type ->
                    vipContentViewModel.setBeautyApplied(type, vm.getPower(type) != 0f)
                }
                vipContentViewModel.updateSelectedBeauties()
            }.addTo(compositeDisposable)
        }

        // Gallery body beauty sync
        editBodyBeautyListViewModel?.let { vm ->
            vm.enabledTypesSubject
                .distinctUntilChanged()
                .map { modifiedMap ->
                    modifiedMap.entries.filter { it.value }.map { it.key }
                }
                .subscribe { modifiedList ->
                    vipContentViewModel.setBodyBeauties(modifiedList)
                }
                .addTo(compositeDisposable)
        }
    }

    /**
     * Stops all forwarding set up in init. Calling it again does nothing more.
     */
    fun disposeSubscriptions() {
        compositeDisposable.dispose()
    }

    /**
     * Called for every onSelectedMakeupContent emission and may also be called directly. It writes
     * nothing when no makeup category is selected.
     */
    fun selectMakeupContent(content: Content?) {
        val type = makeupViewModel.selectedMakeup ?: return
        // A null argument falls back to the view model's current content for that category. If
        // that is also null, nothing is written, so a null emission never clears the stored entry.
        val selectedContent: Content = content ?: makeupViewModel.getSelectedMakeupContent(type) ?: return
        vipContentViewModel.updateMakeupContent(type, selectedContent)
    }

    /**
     * Rebuilds the makeup part of the VIP state from scratch, and only in gallery mode. In camera
     * mode the call does nothing.
     */
    fun syncMakeupSelections() {
        if (galleryMode) {
            // If the cast fails, it returns before clearing, so the existing VIP makeup entries
            // stay as they were.
            val vm = makeupViewModel as? GalleryMakeUpViewModel ?: return
            vipContentViewModel.clearContents()
            // Iterates through the base-typed field but looks up through vm. Both refer to the
            // same object, because the cast above succeeded.
            makeupViewModel.cachedMakeupList.forEach { type ->
                val content = vm.getSelectedMakeupContent(type) ?: Content.NONE
                // Missing content or sub-content is written as NONE, so every cached category gets
                // an entry after the clear. For example, a category with content but no
                // sub-content is stored as that content plus SubContent.NONE.
                val subContent = vm.getCurrentSubContent(type) ?: SubContent.NONE
                vipContentViewModel.updateMakeupContent(type, content)
                vipContentViewModel.updateMakeupSubContent(type, subContent)
            }
        }
    }

    /**
     * Mirrors selectMakeupContent for sub-content. The fallback reads the current value of
     * selectedMakeupSubContent, and the parentheses make the method return when that value is
     * null.
     */
    fun selectMakeupSubContent(subContent: SubContent?) {
        val type = makeupViewModel.selectedMakeup ?: return
        val selectedSubContent: SubContent = subContent ?: (makeupViewModel.selectedMakeupSubContent.value ?: return)
        vipContentViewModel.updateMakeupSubContent(type, selectedSubContent)
    }
}
