/*
 * Wires the camera capture screen's view models to its views: one setup method subscribes to many
 * reactive streams and turns their combined values into visibility, height and panel changes on
 * the fragment's layers and controllers. Most chains feed several flags through combineLatest into
 * one Boolean or visibility constant, drop repeats with distinctUntilChanged, and switch to the
 * main thread before touching a view. Subscriptions go into disposables4, apart from two that go
 * into viewDisposables, so each group is disposed together with its owner. The layer and
 * controller fields are nullable and are reached with safe calls, so an emission that arrives
 * while one is unset is skipped.
 */
package com.linecorp.sodacam.android.camera.view

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.fendezo.workbag.extension.launch
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import unnamed.CameraBottomLayer
import unnamed.CameraConfirmController
import unnamed.CameraLayoutCalculator
import unnamed.CameraSwapController
import unnamed.GuideManager
import unnamed.GuideState
import unnamed.LifecycleOnDestroyTransformer
import unnamed.PopupEvents
import unnamed.SodaCameraWindowResizeListener
import unnamed.StickerRepository
import unnamed.SuperEditNotifyManager
import unnamed.observeOnMainThread
import unnamed.unwrap

/**
 * Fragment for the capture screen that also acts as the window-resize listener handed to the
 * location view model.
 */
@StabilityInferred(parameters = 0)
class CameraTakeFragment: GNBFragment(), SodaCameraWindowResizeListener {
    /**
     * Root of the fragment's view; the preview-state chain shows or hides it, and the popup stream
     * reads its visibility.
     */
    private var rootView: View? = null

    /**
     * Must be assigned before the more-layer/menu/panel chain emits, because reading an unassigned
     * lateinit property throws.
     */
    private lateinit var bottomView: View

    /**
     * Spacer below the preview; one chain sets its visibility and another sets its height.
     */
    private var bottomMarginView: View? = null
    private var topButtonsLayer: CameraTopButtonsLayer? = null
    private var topIPhoneLayer: CameraTopIPhoneLayer? = null
    private var bottomLayer: CameraBottomLayer? = null
    private var swapController: CameraSwapController? = null
    private var confirmController: CameraConfirmController? = null
    private var layoutCalculator: CameraLayoutCalculator? = null


    /**
     * These view models are scoped to this fragment through viewModels(), unlike the beauty and
     * makeup view models that initViewModels obtains from the activity.
     */
    private val cameraEventViewModel: CameraEventViewModel by viewModels()
    private val cameraModeViewModel2: CameraModeViewModel2 by viewModels()
    private val cameraFilterViewModel2: CameraFilterViewModel2 by viewModels()
    private val cameraPopupViewModel: CameraPopupViewModel by viewModels()
    private val confirmLayerViewModel: ConfirmLayerViewModel by viewModels()
    private val cameraEventViewModel2: CameraEventViewModel2 by viewModels()
    private val cameraStateViewModel: CameraStateViewModel by viewModels()


    /**
     * Created with no initial value, so every combineLatest that includes it stays silent until it
     * receives its first value.
     */
    private val flagSubject = BehaviorSubject.create<Boolean>()

    /**
     * Collects the subscriptions made in initViewModels so they can all be disposed at once.
     */
    private val disposables4 = CompositeDisposable()

    private var blackScreenVisible = false
    /**
     * Makes every subscription for the screen; calling it twice would register each subscriber
     * again.
     */
    private fun initViewModels() {
        // Taken from the activity's ViewModelProvider, so these instances are shared with anything
        // else that uses the same activity scope.
        val faceBeautyViewModel: CameraFaceBeautyViewModel = ViewModelProvider(requireActivity()).get(CameraFaceBeautyViewModel::class.java)
        val advancedBeautyViewModel: CameraAdvancedBeautyViewModel = ViewModelProvider(requireActivity()).get(CameraAdvancedBeautyViewModel::class.java)
        // Declared as MakeupViewModel but looked up by the CameraMakeUpViewModel class, so the
        // subtype instance is returned.
        val makeUpViewModel: MakeupViewModel = ViewModelProvider(requireActivity()).get(CameraMakeUpViewModel::class.java)

        // Runs before any subscription is made, so a subscriber that fires immediately on a
        // replaying source sees whatever initControllers has set up.
        initControllers()

        // 统一订阅各业务VM需要处理的事件

        disposables4.add(cameraActivityViewModel
            .events().blackScreenEvent()
            .subscribe {
                // Each black-screen event starts the confirm flow, whatever the event carries.
                onStartConfirm()
            }
        )

        disposables4.add(styleViewModel.selectedStyle().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The makeup state is read at emission time, not combined, so it is whatever is
                // current when the style changes.
                val makUpState = makeUpLayerViewModel.currentState()
                // Resets makeup only when all three hold: the style source is Processed, the
                // effect is BEAUTY_ADVANCED, and the selected makeup sticker is not an Fx one.
                if (it.second is SourceType.Processed && !isFxSelected(makUpState.selectedSticker)
                    && it.first == FxEffect.BEAUTY_ADVANCED) {
                    makeUpLayerViewModel.selectInitMakeUp()
                }
            })

        // An advanced-beauty style that is still Processing becomes ClearSelected, and every other
        // style becomes Nothing; merged with explicit face-shape events, the filter below drops
        // every Nothing.
        disposables4.add(Observable.merge(
            styleViewModel.selectedStyle()
                .map { if (it.second == SourceType.Processing && it.first == FxEffect.BEAUTY_ADVANCED) FaceShapeEvent.ClearSelected else FaceShapeEvent.Nothing },
            styleViewModel.faceShapeEvent())
            .filter { it !is FaceShapeEvent.Nothing }
            .subscribe {
                if (it is FaceShapeEvent.ClearSelected) {
                    faceShapeViewModel.clearSelected()
                }
                else if (it is FaceShapeEvent.Init) {
                    faceShapeViewModel.initItems()
                }
            })

        disposables4.add(styleViewModel.fxItemsLoaded()
            .subscribe {
                // requireActivity throws if the fragment is detached when the event arrives.
                cameraFilterViewModel2.initFxItems(it, requireActivity())
            })


        disposables4.add(
            faceShapeViewModel.onSelectedItem
                .subscribe {
                }
        )

        // 合并各面板的选中事件，决定要显示的面板类型
        disposables4.add(Observable.mergeArray(
            faceShapeViewModel.selectedItem.distinctUntilChanged()
                .filter { it is CropButtonItem || it is BeautyPanelMoreButtonItem }
                .map {
                    // Only crop and more-button items pass the filter above, so one of the first
                    // two branches is always taken.
                    when (it) {
                        is CropButtonItem -> {
                            PanelViewType.Crop
                        }
                        is BeautyPanelMoreButtonItem -> {
                            PanelViewType.Beauty
                        }
                        else -> PanelViewType.FaceShape
                    }
                },
            faceBeautyViewModel.onChangedSelectedItem.distinctUntilChanged()
                .filter { it is CropButtonItem || it is BeautyPanelMoreButtonItem }
                .map { PanelViewType.FaceShape },
            faceBeautyViewModel.onSelected2DepthItem.distinctUntilChanged()
                .filter {
                    // Passes every item except a BeautyTitleItem of type Beauty; for example, a
                    // title item of type FaceShape maps to Beauty.
                    it !is BeautyTitleItem || it.type != SodaFaceBeautyType.Beauty
                }
                .map {
                    PanelViewType.Beauty
                },
            advancedBeautyViewModel.onChangedSelectedItem.distinctUntilChanged()
                .filter { it is PanelTabMoreItem || it is FxMainItem || it is ResetBeautyItem }
                .map {
                    PanelViewType.FaceShape
                },
            advancedBeautyViewModel.onSelected2DepthItem.distinctUntilChanged()
                .filter {
                    // Passes every item except a BeautyTitleItem whose type is FaceShape, HighNose
                    // or Nose, and maps what passes to FaceShape.
                    it !is BeautyTitleItem
                            || !(it.type == SodaFaceBeautyType.FaceShape
                            || it.type == SodaFaceBeautyType.HighNose
                            || it.type == SodaFaceBeautyType.Nose)
                }.map {
                    PanelViewType.FaceShape
                },
            makeUpViewModel.selectedMCItemEvent.distinctUntilChanged()
                .filter { !isMCSelectedItemEvent(it, ConstantsApp.SELECT_MAKEUP_EFFECT) }
                .map {
                    // This map has a side effect: the Effect branch clears the dropped item before
                    // choosing the panel.
                    when (it.type) {
                        SodaMCType.Effect -> {
                            makeUpViewModel.clearDropItem()
                            // An Effect event whose alias is non-empty selects FaceShape; a null
                            // alias, an empty alias, or an event that is not
                            // SodaMCEffectMaterialEvent selects Beauty.
                            if (!(it as? SodaMCEffectMaterialEvent)?.alias.isNullOrEmpty()) {
                                PanelViewType.FaceShape
                            } else {
                                PanelViewType.Beauty
                            }
                        }
                        SodaMCType.Shape -> {
                            PanelViewType.Beauty
                        }
                        else -> PanelViewType.FaceShape
                    }
                },
            beautyViewModel.twoDepthInfo.distinctUntilChanged()
                .filter { it.title != null || it.titleRes != 0 }
                .map {
                    // A title equal to either spring constant clears the dropped makeup item,
                    // re-selects the initial beauty item and opens FaceShape; any other title
                    // opens Beauty.
                    if ((it.title == ConstantsApp.SPRING_SEASON) || (it.title == ConstantsApp.SPRING_APP_SEASON)) {
                        makeUpViewModel.clearDropItem()
                        faceBeautyViewModel.selectInitBeauty()
                        PanelViewType.FaceShape
                    } else {
                        PanelViewType.Beauty
                    }
                })
            .filter { it !is PanelViewType.Nothing }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Every panel type chosen by the merged sources above is handed to fold on the
                // main thread.
                cameraFilterViewModel2.fold(it)
            })

        // The location layer starts hidden, and this fragment receives its resize callbacks.
        locationViewModel.setLocationVisible(false)
        locationViewModel.setResizeListener(this)

        // locationShowLiveData 监听
        locationViewModel.locationShowLiveData().observe(
            requireActivity(),
            Observer<LocationNewVersionShowEvent?> { locationNewVersionShowEvent: LocationNewVersionShowEvent? ->
                if (locationNewVersionShowEvent is UpdateLocationShowInitEvent) {
                    CameraInitUtil.updateLocationNewVasLog(
                        locationViewModel,
                        CameraInitUtil.vasLogId,
                        locationNewVersionShowEvent
                    )
                }
                // A new-show event takes the next log id before the show is initialised, so a
                // later init-show event logs under that id.
                if (locationNewVersionShowEvent is UpdateLocationNewShowEvent) {
                    CameraInitUtil.vasLogId =
                        CameraInitUtil.getNextVasLogId()
                    CameraInitUtil.initSugarNewVas(locationNewVersionShowEvent)
                }
            }
        )

        disposables4.add(cameraRatioViewModel.aspectRatio().distinctUntilChanged()
            .subscribe {
                // Logged once per distinct ratio; isExpand is true only for EXPAND.
                CLog.i(AppTag.LIFECYCLE, "宽窄屏切换 $it isExpand=${it == AspectRatioType.EXPAND}")
            })
        disposables4.add(Observable.combineLatest(
            cameraRatioViewModel.aspectRatio(),
            foldStateViewModel.isFolded()
        ) { ratioType, folded -> Pair(ratioType, folded) }
            .subscribe {
                // While folded, the top offset is the status bar height minus dp(16): for example,
                // a 72 px status bar with dp(16) = 48 px gives 24; unfolded, it is the full status
                // bar height.
                CLayoutController.switchCameraTop = if (it.second) {
                    AppUtil.statusBarHeight - AppUtil.dp(16f)
                } else {
                    AppUtil.statusBarHeight
                }
            })

        // The Pair's equality drops repeats, so isExpand is called again only when the fold state
        // or the ratio actually changes.
        disposables4.add(Observable.combineLatest(
            foldStateViewModel.isFolded(),
            cameraRatioViewModel.aspectRatio()
        ) { folded, ratioType -> Pair(folded, ratioType) }
            .distinctUntilChanged()
            .subscribe {
                cameraRatioViewModel.isExpand()
            })
        // 分屏点亮切换时候，刷新下美妆状态
        splitScreenViewModel.isSplitScreenOn().distinctUntilChanged().observeOnMainThread().subscribe {
            cameraFilterViewModel2.refreshItemNotify()
        }.unwrap(this.disposables4)

        // Tied to viewDisposables rather than disposables4, so it ends with the view-scoped group.
        cameraController.model.screenState.distinctUntilChanged()
            .observeOnMainThread()
            .subscribe {
                topButtonsLayer?.onScreenStateChanged(it)
            }
            .unwrap(viewDisposables)

        disposables4.add(Observable.combineLatest(
            cameraModel.moreLayerVisible.map {
                // Counts as visible only when the pair's flag is true and its view is Create,
                // Preview or Recording.
                it.second && (it.first == CameraModelView.Create || it.first == CameraModelView.Preview || it.first == CameraModelView.Recording)
            },
            cameraActivityViewModel.isMenuVisible().distinctUntilChanged(),
            panelViewModel.isPanelVisible()
        ) { moreLayerVisible: Boolean, menuVisible: Boolean, panelVisible: Boolean ->
            moreLayerVisible || menuVisible || panelVisible
        }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // INVISIBLE is used so the hidden bottom view keeps its layout space; it shows
                // only when the more layer, the menu and the panel are all closed.
                bottomView.visibility = if (it) View.INVISIBLE else View.VISIBLE
            })

        disposables4.add(panelViewModel.isPanelOpened().distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Refreshes items only on opening; closing the panel emits false and is ignored.
                if (it) {
                    cameraFilterViewModel2.refreshItemNotify()
                }
            })

        disposables4.add(combineStyleViewModel.isCombineStyleOn().subscribe {
            // Turning combine style off calls backPick, and so does a first value of false.
            if (!it) {
                cameraModeViewModel.backPick()
            }
        })

        // filter and take(1) together show the guide at most once per subscription, and only when
        // combine style is on and the guide manager is ready.
        disposables4.add(Observable.combineLatest(
            combineStyleViewModel.isCombineStyleOn().distinctUntilChanged(),
            GuideManager.isReady()
        ) { combineStyleOn: Boolean, guideReady: Boolean -> combineStyleOn && guideReady }
            .filter {
                it
            }
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                ConfigHelper.setHasShowCombineStyleGuideTips(true)
                SplitScreenGuideHelper.showGuideTips(requireView())
            })

        // 分屏引导使用标记，用于安全区域滑动拦截
        disposables4.add(Observable.combineLatest(
            styleViewModel.selectedStyle()
                .map { it.first }
                .distinctUntilChanged()
                .map {
                    // True only when the combine guide has been shown and the selected effect's
                    // type is Combine; the camera mode is combined in only to trigger a recheck.
                    ConfigHelper.getHasShowCombineStyleGuideTips() && (it.type == FxType.Combine)
                },
            modeViewModel.cameraMode().distinctUntilChanged(),
            GuideState.isShowing.distinctUntilChanged()
        ) { isCombine: Boolean, mode: CameraMode, guideShowing: Boolean ->
            isCombine && guideShowing
        }
            .filter {
                // Values are dropped while the fragment is not added, so the helper is never
                // updated for a detached fragment.
                isAdded
            }.distinctUntilChanged()
            .subscribe {
                SplitScreenGuideHelper.setValue(it) // 分屏引导使用标记
            })

        disposables4.add(Observable.combineLatest(
            cameraModel.observeIsBlurOn.distinctUntilChanged(),
            cameraModel.isVideoRecording.distinctUntilChanged(),
            cameraModel.timerStartedEvent.distinctUntilChanged(),
            cameraModel.screenState
                .map { it is CameraModel.ScreenState.PreviewBegin }
                .distinctUntilChanged(),
            cameraModel.onTimerToConfirm.distinctUntilChanged(),
            bottomBarViewModel.isBottomBarVisible().distinctUntilChanged()
        ) { blurOn: Boolean, recording: Boolean, timerStarted: Boolean, previewBegin: Boolean, timerToConfirm: Boolean, bottomBarVisible: Boolean ->
            blurOn && !recording && !timerStarted && previewBegin && !timerToConfirm && !bottomBarVisible
        }
            .subscribe {
                // The face is shown only when blur is on, the preview has begun, and there is no
                // recording, running timer, timer-to-confirm or visible bottom bar; combineLatest
                // emits nothing until all six sources have a value.
                showFace(it)
            })

        disposables4.add(
            SuperEditNotifyManager.subject
                .distinctUntilChanged()
                .compose(LifecycleOnDestroyTransformer())
                .subscribe {
                    showSuperEditTaskNotification(it)
                }
        )

        // Clicks are ignored unless the fragment is resumed; the handler only logs.
        disposables4.add(bottomBarViewModel.bottomBarClickEvent()
            .filter { isResumed }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                CLog.i(AppTag.LIFECYCLE, "分屏bar位置右侧")
            })

        disposables4.add(
            Observable.combineLatest(
                bottomBarViewModel.bottomBarState(),
                bottomBarViewModel.isBottomBarVisible(),
                modeViewModel.cameraMode().distinctUntilChanged(),
                cameraModel.isVideoRecording.distinctUntilChanged(),
                flagSubject,
                cameraModel.timerStartedEvent,
                Observable.combineLatest(
                    listOf(
                        cameraModel.moreLayerVisible.map {
                            it.second
                        },
                        qualityModeViewModel.isQualityPanelVisible().distinctUntilChanged()
                    )
                ) { array ->
                    array.any { it as Boolean }
                },
                cameraModel.screenState
            ) { _: Int, bottomBarVisible: Boolean, _: CameraMode, isVideoRecording: Boolean, flag: Boolean, timerStart: Boolean, isMoreLayerVisible: Boolean, _: CameraModel.ScreenState ->
                if (bottomBarVisible && flag && !isVideoRecording && !timerStart && !isMoreLayerVisible) {
                    // The spacer is VISIBLE only when the bottom bar is visible, flagSubject holds
                    // true, and nothing is recording, timing or covered by the more or quality
                    // layers; otherwise it is GONE.
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    bottomMarginView?.visibility = it
                }
        )

        disposables4.add(
            cameraModel.blurButtonClickEvent
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    topButtonsLayer?.onBlurButtonClicked()
                }
        )

        disposables4.add(
            Observable.combineLatest(
                cameraModel.isVideoRecording.distinctUntilChanged(),
                cameraModel.timerStartedEvent.distinctUntilChanged(),
                bottomBarViewModel.isBottomBarVisible().distinctUntilChanged(),
                recordViewModel.isRecordReady(),
                cameraModel.screenState.distinctUntilChanged(),
                modeViewModel.cameraMode().distinctUntilChanged(),
                cameraModel.moreLayerVisible.distinctUntilChanged(),
                cameraActivityViewModel.isPopupVisible().distinctUntilChanged(),
                beautyViewModel.is2DepthListVisible.distinctUntilChanged()
            ) { recording: Boolean, timerStarted: Boolean, bottomBarVisible: Boolean, recordReady: Boolean, _: CameraModel.ScreenState, _: CameraMode, moreLayerVisible: Pair<*, *>, popupVisible: Boolean, twoDepthListVisible: Boolean ->
                !recording && !timerStarted && !bottomBarVisible && recordReady
                        && moreLayerVisible.second != true && !popupVisible && !twoDepthListVisible
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The root view shows only when recording is ready and no recording, timer,
                    // bottom bar, more layer, popup or second-depth list is active; INVISIBLE
                    // keeps its layout in place.
                    rootView?.visibility = if (it) View.VISIBLE else View.INVISIBLE
                }
        )

        // The merged last source is a trigger only: its value is ignored, but every emission
        // re-evaluates the result, and nothing is emitted until at least one of those sources has
        // emitted.
        Observable.combineLatest(
            cameraModel.isVideoRecording.distinctUntilChanged(),
            cameraModel.screenState.distinctUntilChanged(),
            cameraModel.moreLayerVisible.distinctUntilChanged(),
            Observable.combineLatest(
                filterViewModel.isFilterListVisible(),
                stickerViewModel.selectedSticker(),
                cameraModel.moreLayerVisible,
                flagSubject
            ) { filterListVisible: Boolean, _: Pair<*, *>, moreLayerVisible: Pair<*, *>, flag: Boolean ->
                flag && !filterListVisible && moreLayerVisible.second != true
            },
            Observable.mergeArray(
                StickerRepository.getState().changes(),
                effectViewModel.effectChangeEvent(),
                cameraActivityViewModel.isPopupVisible().distinctUntilChanged(),
                locationViewModel.locationChanges().distinctUntilChanged(),
                styleViewModel.selectedStyle().distinctUntilChanged(),
                modeViewModel.cameraMode().distinctUntilChanged(),
                beautyViewModel.is2DepthListVisible.distinctUntilChanged(),
                PurchaseManager.purchaseChanges()
            )
        ) { recording: Boolean, _: CameraModel.ScreenState, _: Pair<*, *>, layerVisible: Boolean, _: java.io.Serializable ->
            !recording && layerVisible
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // GONE removes the top layer from layout whenever recording or when the inner flag
                // check fails.
                topIPhoneLayer?.visibility = if (it) View.VISIBLE else View.GONE
            }.unwrap(this.disposables4)

        disposables4.add(
            Observable.combineLatest(
                beautyViewModel.beautyListVisibilityChangeEvent,
                locationViewModel.isLocationListVisible(),
                styleViewModel.isStyleListVisible()
            ) { beautyListVisible: Boolean, locationListVisible: Boolean, styleListVisible: Boolean ->
                beautyListVisible || locationListVisible || styleListVisible
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The bottom layer learns when any of the beauty, location or style lists is
                    // open.
                    bottomLayer?.onListVisibilityChanged(it)
                }
        )

        // These observer groups are set up only after all the subscriptions above.
        initLayerObservers()
        initPanelObservers()

        disposables4.add(
            PopupEvents.stream
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // observeOn comes first, so rootView's visibility is read on the main thread;
                    // popups that arrive while the root is not visible are dropped, not queued.
                    rootView?.visibility == View.VISIBLE
                }.subscribe {
                    showPopup(it)
                }
        )

        Observable.combineLatest(
            qualityModeViewModel.qualityMode(),
            cameraRatioViewModel.aspectRatio(),
            foldStateViewModel.isFolded(),
            colorLightViewModel.isColorLightOn(),
            colorLightViewModel.backgroundColorOption(),
            cameraModel.screenState
        ) { quality: QualityMode, ratioType: AspectRatioType, folded: Boolean, colorLightOn: Boolean, backgroundColor: BackgroundColorOption, screenState: CameraModel.ScreenState ->
            layoutCalculator?.calculateBottomMargin(quality, ratioType, folded, colorLightOn, backgroundColor, screenState) ?: 0
        }
            .subscribe {
                // The height is changed in place, so requestLayout is needed for it to take
                // effect.
                bottomMarginView?.layoutParams?.height = it
                bottomMarginView?.requestLayout()
            }.unwrap(this.disposables4)

        qualityModeViewModel.qualityMode().distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                bottomLayer?.setQualityMode(it)
            }.unwrap(this.disposables4)

        qualityModeViewModel.isQualityPanelVisible().distinctUntilChanged()
            .observeOnMainThread()
            .subscribe {
                bottomLayer?.setQualityPanelVisible(it)
            }.unwrap(this.disposables4)

        Observable.combineLatest(
            qualityModeViewModel.qualityMode()
                .map { it == QualityMode.HIGH }
                .distinctUntilChanged(),
            qualityModeViewModel.qualityOptions()
        ) { highQuality, options -> Pair(highQuality, options) }
            .filter { it.first }
            .observeOnMainThread()
            .subscribe {
                bottomLayer?.showQualityOptions(it.second)
            }.unwrap(this.disposables4)

        // One Runnable instance is kept so that removeCallbacks below matches the same reference
        // that post queued.
        val hideQualityToast = Runnable {
            bottomLayer?.hideQualityToast()
        }
        qualityModeViewModel.qualityChangeEvent()
            .observeOnMainThread()
            .subscribe {
                // Removing before posting leaves at most one pending hide, however many change
                // events arrive.
                rootView?.removeCallbacks(hideQualityToast)
                rootView?.post(hideQualityToast)
            }.unwrap(this.disposables4)

        disposables4.add(bottomBarViewModel.isBottomBarVisible().distinctUntilChanged()
            .subscribe {
                // Swapping is disabled while the bottom bar is visible and enabled again when it
                // hides.
                swapController?.setEnabled(!it)
            })

        cameraActivityViewModel.events().reloadEvent()
            .subscribe {
                // Each reload event refreshes the filter items.
                cameraFilterViewModel2.refreshItemNotify()
            }.unwrap(this.disposables4)

        // 画质、比例和补光变化时同步更新布局
        Observable.combineLatest(
            qualityModeViewModel.qualityMode().distinctUntilChanged(),
            cameraRatioViewModel.aspectRatio()
                .map { it }
                .distinctUntilChanged(),
            colorLightViewModel.isColorLightOn()
        ) { quality: QualityMode, ratioType: AspectRatioType, colorLightOn: Boolean ->
            layoutCalculator?.update(quality, ratioType, colorLightOn)
        }.subscribe().unwrap(this.disposables4)

        contentViewModel.contentChanges()
            .observeOnMainThread()
            .subscribe({
                confirmController?.onContentChanged(it)
            }, {
                // This is the only chain here with an error handler; an error is logged and ends
                // the subscription.
                CLog.e(AppTag.LIFECYCLE, it.toString())
            }).unwrap(viewDisposables)

        // The refresh and result events go to the confirm controller on the main thread and are
        // tied to viewDisposables.
        cameraController.refreshEvent()
            .observeOnMainThread()
            .subscribe {
                confirmController?.refresh()
            }.unwrap(viewDisposables)

        cameraController.resultEvent()
            .observeOnMainThread()
            .subscribe {
                confirmController?.onResult(it)
            }.unwrap(viewDisposables)

        // Starts floatingBanner.refresh through the launch extension on safeLifecycleOwner,
        // separate from the Rx subscriptions.
        safeLifecycleOwner.launch {
            floatingBanner.refresh()
        }

        // The combiner only logs and returns Unit; any change in quality, ratio or blur refreshes
        // the filter items.
        Observable.combineLatest(
            qualityModeViewModel.qualityMode().distinctUntilChanged(),
            cameraRatioViewModel.aspectRatio().distinctUntilChanged(),
            cameraModel.observeIsBlurOn.distinctUntilChanged()
        ) { quality: QualityMode, ratioType: AspectRatioType, blurOn: Boolean ->
            CLog.i(AppTag.LIFECYCLE, "quality=$quality ratio=$ratioType blur=$blurOn")
        }
            .subscribe {
                cameraFilterViewModel2.refreshItemNotify()
            }.unwrap(this.disposables4)
    }

    companion object
}
