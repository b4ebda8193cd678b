/*
 * Runs the photo editing screen: it loads the chosen image, feeds it into an ImageEditor that
 * renders onto a pinch-zoom TextureView, and serves the editor, preview, bounds and save manager
 * to child screens through the host interfaces it implements. onViewCreated sets things up in a
 * fixed order: texture view listeners are attached first, so surface events reach the editor
 * before setUpImageEditor waits for a ready surface. Page, zoom, layer, undo and snapshot state
 * live in view models whose flows are collected on the view lifecycle. Saving goes through
 * PhotoSaveManager, then unlock bookkeeping and logs, then a confirm child fragment. Anything that
 * reads the binding is valid only between onCreateView and onDestroyView.
 */
package com.linecorp.sodacam.android.ep.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.linecorp.kuru.VoidType
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.camera.widget.PinchZoomController
import com.linecorp.sodacam.android.camera.widget.PinchZoomTextureView
import com.linecorp.sodacam.android.ep.EPPreviewZoomViewModel
import com.linecorp.sodacam.android.ep.EditParentFragment
import com.linecorp.sodacam.android.ep.common.touchprevent.EditTouchPreventView
import com.linecorp.sodacam.android.ep.confirm.EditConfirm
import com.linecorp.sodacam.android.ep.confirm.EditConfirmFragment
import com.linecorp.sodacam.android.ep.ext.lazyEditLoadingUiHandler
import com.linecorp.sodacam.android.ep.ext.editTooltip
import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.ext.requireEditHost
import com.linecorp.sodacam.android.ep.layer.EPLayerViewModel
import com.linecorp.sodacam.android.ep.list.tabmenu.EPContentMenuAdapter
import com.linecorp.sodacam.android.ep.model.EPContent
import com.linecorp.sodacam.android.ep.model.EPContentMenu
import com.linecorp.sodacam.android.ep.nclick.EPNClickViewModel
import com.linecorp.sodacam.android.ep.nclick.EPSubscriptionNClickData
import com.linecorp.sodacam.android.ep.photo.filter.EPFilterViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.preset_recommend.EPPresetRecommendViewModel
import com.linecorp.sodacam.android.ep.policy.EPAiWatermarkViewModel
import com.linecorp.sodacam.android.ep.undoredo.EPLayerUndoRedoViewModel
import com.linecorp.sodacam.android.extension.collectEach
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.infra.preference.AppUnlockPreference
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import unnamed.CameraSettings
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.ImageFileType
import com.fendezo.baobab.editor.image.ImageEditor
import com.fendezo.baobab.editor.image.layer.BaseExtraData
import com.fendezo.baobab.render.ImageRenderMode
import com.fendezo.baobab.render.RendererType
import com.fendezo.baobab.util.EditTempFileHelper
import com.fendezo.common.san.feature.unlock.UnlockSaveCountContent
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.launchWhenResumed as launchOnResumed
import com.fendezo.workbag.extension.launchWhenStarted as launchOnStarted
import com.fendezo.workbag.extension.launchSafely
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import unnamed.ContractBase
import kotlin.math.min
import unnamed.DispatcherProvider as AppDispatchers
import unnamed.DimensionUtils as BoundsCalculator
import unnamed.DefaultImageEditorCallBackController
import unnamed.EPContentMenuListener
import unnamed.MediaProvider as EditActivityHost
import unnamed.EditEvent
import unnamed.EditPhotoHost
import unnamed.EditPhotoParam
import unnamed.EditSchemeProcessor
import unnamed.EditSourceInfo
import unnamed.CustomToast as EditToast
import unnamed.EditorAssetLoader
import unnamed.EditorCallbackRelay
import unnamed.EditorDefaults
import unnamed.FadeEffect
import unnamed.ImageEditorCallBackController
import unnamed.ImageEditorControl
import unnamed.ImageEditorOwner
import unnamed.MediaInfoReader
import unnamed.PhotoSaveController as PhotoSaveManager
import unnamed.BitmapSaver
import unnamed.ResourceUtils
import unnamed.SanRegistry as SanManager
import unnamed.SchemeDataHandler
import unnamed.nclickParamsOf
import unnamed.addCallbackToFragment
import unnamed.getColorCompat
import unnamed.getDimenPixel
import unnamed.getScreenHeight
import unnamed.getScreenWidth
import unnamed.joinNClickParams
import unnamed.lazyHost
import unnamed.loadBitmapSingle
import unnamed.Json.moshi
import unnamed.onIoThread
import unnamed.onMainThread
import unnamed.addBackPressedCallback
import unnamed.requestSavePermission
import unnamed.sendNClick
import unnamed.joinNonEmptyList
import unnamed.setOnSingleClickListener
import unnamed.setOnThrottleClickListener
import unnamed.throttleInterval
import kotlinx.coroutines.CoroutineScope

/**
 * The host interfaces give child screens and view models their only way to reach the editor,
 * texture view, image bounds and save manager, so each override below must keep working for as
 * long as the view exists.
 */
class EditPhotoFragment : EditParentFragment(), EditPhotoHost, PhotoEditView, ImageEditorOwner, SchemeDataHandler, ContractBase,
    EditActivityHost {
    companion object {

        /**
         * Lives in the companion, so all instances share it, and each recordDebugLog call replaces
         * the previous entry instead of appending.
         */
        private var debugLog: String = ""

        /**
         * The parameters travel in the arguments bundle so they survive recreation; onCreate
         * rebuilds EditPhotoParam from that bundle.
         */
        fun newInstance(
            param: EditPhotoParam
        ): EditPhotoFragment {
            val fragment = EditPhotoFragment()
            fragment.arguments = param.toBundle()
            return fragment
        }

        /**
         * Builds one entry: a millisecond timestamp in brackets, the path, the created flag and
         * whether a saved state exists. For path "/a", beCreated true and no saved state it gives
         * "[<time>]/a : true, hasSaveInstance : false ".
         */
        fun recordDebugLog(beCreated: Boolean, path: String, savedInstanceState: Bundle?) {
            debugLog = "[" + SimpleDateFormat(
                "HH:mm:ss.SSS"
            ).format(
                Date(System.currentTimeMillis())
            ) + "]" + path + " : " + beCreated + ", hasSaveInstance : " + (savedInstanceState != null) + " "
        }
    }

    /**
     * Assigned in onCreate, so it must not be read before then; it supplies the image path, scheme
     * and edit source.
     */
    private lateinit var param: EditPhotoParam
    /**
     * Non-null only from onCreateViewBinding until the end of onDestroyView; requireBinding throws
     * outside that window.
     */
    private var binding: FragmentEditPhotoBinding? = null
    /**
     * Set in onAttach, which throws instead of leaving it null when the activity does not
     * implement EditActivityHost.
     */
    private var activityHost: EditActivityHost? = null

    /**
     * 이미지 수정 쪽에서 사용할 콜백 객체.
     */
    private lateinit var imageEditorCallBackController: ImageEditorCallBackController

    private val hostLazy = lazyHost(this)

    /**
     * Turned on in onViewCreated; it receives schemes from processScheme and the pending scheme
     * once the image has loaded.
     */
    private val schemeProcessor: EditSchemeProcessor = EditSchemeProcessor(this)

    private val pageViewModel: EPPageViewModel by editViewModels { EPPageViewModel.getFactory() }

    /**
     * The factory reads imageEditor, so the first access to this view model also creates the lazy
     * editor.
     */
    private val filterViewModel: EPFilterViewModel by editViewModels {
        EPFilterViewModel.createFactory(imageEditor.getFilterEngine())
    }

    private val layerViewModel: EPLayerViewModel by editViewModels {
        EPLayerViewModel.createFactory(requireContext(), this)
    }

    private val newMarkViewModel: EPNewMarkViewModel by editViewModels { EPNewMarkViewModel.createFactory() }

    private val originalImageViewModel: EPOriginalImageViewModel by editViewModels()

    private val snapshotViewModel: EPSnapshotViewModel by editViewModels()

    /**
     * getEditorControl returns the same imageEditor instance, so undo and redo act directly on the
     * editor that renders the preview.
     */
    private val undoRedoViewModel: EPLayerUndoRedoViewModel by editViewModels {
        EPLayerUndoRedoViewModel.createFactory(getEditorControl())
    }

    /**
     * Activity-scoped, so the face count is shared with other fragments of the same activity.
     */
    private val faceCountViewModel: EPFaceCountViewModel by activityViewModels()

    /**
     * Activity-scoped as well; zoom, compare and fullscreen state is shared beyond this fragment.
     */
    private val previewZoomViewModel: EPPreviewZoomViewModel by activityViewModels()

    private val presetRecommendViewModel: EPPresetRecommendViewModel by editViewModels()

    private val unlockViewModel: EPUnlockViewModel by editViewModels()

    /**
     * These two use the standard fragment-scoped viewModels delegate instead of editViewModels;
     * the nClick factory gets this fragment twice.
     */
    private val nClickViewModel: EPNClickViewModel by viewModels { EPNClickViewModel.createFactory(this, this) }

    private val aiWatermarkViewModel: EPAiWatermarkViewModel by viewModels()

    /**
     * Created disabled and enabled in onViewCreated; its provider reads the binding, so it must
     * only be invoked while the view exists.
     */
    private val tooltipController by editTooltip(
        tooltipProvider = { requireBinding().tooltipView },
        onCreated = { it.setEnabled(false) }
    )

    /**
     * Glide.with(this) ties the image loads to this fragment's lifecycle.
     */
    private val requestManager: RequestManager by lazy { Glide.with(this) }

    /**
     * Long tasks such as image loading, snapshot pushes and saving run through its launch; both
     * providers read the binding lazily.
     */
    private val loadingUiHandler by lazyEditLoadingUiHandler(
        getTouchPreventView = { requireBinding().preventView },
        getEditLoading = { requireBinding().loadingView }
    )

    /**
     * Handed to the ImageEditor at construction while still empty; initImageEditor later fills in
     * its layer, render and history listeners.
     */
    private val editorCallbackRelay: EditorCallbackRelay = EditorCallbackRelay(this)

    /**
     * Created on first access, whichever comes first: the filter view model factory, the save
     * manager or the texture view setup. It needs resources and a context, so it must not be
     * touched before attach.
     */
    private val imageEditor: ImageEditor by lazy { createImageEditor() }

    /**
     * Runs on every pinch-zoom matrix change. It forwards the controller to the zoom view model
     * together with the page's auto-center option, then publishes the current image bound on
     * imageBoundEvent. The controller!! throws if the callback passes null.
     */
    private val previewOuterMatrixChangedListener = PinchZoomController.OuterMatrixChangedListener { controller ->
        previewZoomViewModel.onOuterMatrixChanged(controller!!, pageViewModel.getPageOption().useAutoCenterMode)
        val bound = getClipRect()
        // The emit runs in a coroutine because the shared flow's emit is a suspend call, and this
        // listener is not.
        viewLifecycleOwner.launchSafely {
            imageBoundEvent.emit(bound)
        }
    }

    /**
     * Copies the texture view's new edges into previewRect, so getBounds returns an
     * empty rect until the first layout pass.
     */
    private val previewLayoutListener = View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
        previewRect.set(left, top, right, bottom)
    }

    /**
     * Uses Glide with the application context rather than this fragment, and takes its render
     * helper from imageEditor, so creating it also creates the editor; onDestroyView releases it.
     */
    private val photoSaveManager: PhotoSaveManager by lazy {
        PhotoSaveManager(
            Glide.with(SodaApplication.getContext()),
            imageEditor.getRenderHelper()
        )
    }

    /**
     * The same instance is returned on every call, so callers always see the latest layout edges.
     */
    private val previewRect: Rect = Rect()

    /**
     * A reusable output buffer passed to the controller each time getClipRect runs.
     */
    private val imageBoundRect: RectF = RectF()

    /**
     * replay = 1 lets a collector that subscribes late to getEvents receive the last bound
     * at once.
     */
    private val imageBoundEvent: MutableSharedFlow<RectF> = MutableSharedFlow(replay = 1)

    private val imageBoundFlow: Flow<RectF> by lazy {
        // The lambda discards the layout value and passes the bound through, so subscribers only
        // ever receive RectF bounds; it is lazy because it needs pageViewModel.
        kotlinx.coroutines.flow.combine(
            imageBoundEvent,
            pageViewModel.getLayoutFlow()
        ) { bound, _ -> bound }
    }

    /**
     * [onBackPressed] 동일한 동작을 하는 뒤로가기(BackPress) 콜백
     */
    private val backPressCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        // Enabled from construction; exitEditor disables this same callback and dispatches back.
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    /**
     * Filled from the arguments in onCreate and cleared by consumePendingScheme after the image
     * loads; while it is non-empty, setupPresetRecommend does nothing.
     */
    private var pendingScheme: String = ""

    /**
     * 하단 탭 메뉴 어댑터
     */
    private val contentMenuAdapter = EPContentMenuAdapter(object : EPContentMenuListener {
        // New marks are looked up by the item's tagName, while selection below is looked up by its
        // feature.
        override fun newMarkFlow(item: EPContentMenu) =
            newMarkViewModel.getNewMarkFlow(item.tagName)

        // Forwards to onContentMenuClicked, which can still ignore the click.
        override fun onClick(item: EPContentMenu, position: Int) {
            item.keyName
            onContentMenuClicked(item, position)
        }

        override fun onBind(
            viewHolderScope: CoroutineScope,
            view: View,
            item: EPContentMenu,
            position: Int
        ): Unit = Unit

        override fun selectedFlow(item: EPContentMenu) =
            pageViewModel.isSelectedFlow(item.feature)
    })

    /**
     * The relay passed here has no listeners yet. The asset loader calls requireContext, so
     * construction fails if the fragment is not attached.
     */
    private fun createImageEditor(): ImageEditor =
        ImageEditor(
            getColorCompat(R.color.edit_preview_bg),
            getColorCompat(R.color.primary_color),
            editorCallbackRelay,
            EditorAssetLoader(requireContext()),
            EditorDefaults(),
            RendererType.DEFAULT,
            EditPhotoEditorListener(this)
        )

    /**
     * requireNotNull throws IllegalArgumentException when the view has not been created yet or has
     * already been destroyed.
     */
    private fun requireBinding(): FragmentEditPhotoBinding = requireNotNull(binding)

    /**
     * Fails fast with a RuntimeException whose message is "EditActivityHost should not be null"
     * when the activity is not an EditActivityHost.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activityHost = requireEditHost() as? EditActivityHost
            ?: throw RuntimeException(EditActivityHost::class.simpleName + " should not be null")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = onCreateViewBinding(inflater, container)

    override fun getTouchPreventView(): EditTouchPreventView = requireBinding().preventView

    /**
     * Asks the texture view's controller for the image bound, using imageBoundRect as the output
     * rect.
     */
    override fun getClipRect(): RectF = getTextureView().controller.getImageBound(imageBoundRect)

    /**
     * 필터 효과 미리보기가 표시되는 Preview Zoom TextureView
     */
    override fun getTextureView(): PinchZoomTextureView = requireBinding().textureView

    override fun getBounds(): Rect = previewRect

    override fun reset(onReady: Function0<*>?) {
        previewZoomViewModel.resetZoom { onReady?.invoke() }
    }

    /**
     * 이미지 편집기 객체를 가져온다.
     */
    override fun getEditorControl(): ImageEditorControl = imageEditor

    override fun getEvents(): Flow<RectF> = imageBoundFlow

    override fun getSaveManager(): PhotoSaveManager = photoSaveManager

    /** Child pages reach the editor's controllers and the save manager through this screen. */
    override fun getFrameSource(): unnamed.ControllerOwner = getEditorControl()

    override fun getTimeline(): PhotoSaveManager = photoSaveManager

    /**
     * Joins three pieces: the start path, "MT" set to "photo" and "Portrait_cnt" set to the face
     * count. With startPathName "x" and two faces, the pieces are "GSP:x", MT=photo and
     * Portrait_cnt=2.
     */
    override fun getNClickParam(): String =
        joinNClickParams(*arrayOf<Serializable>(getStartPathParam(), "MT" to "photo", "Portrait_cnt" to getFaceCount()))

    fun getStartPathParam(): String = "GSP:" + GNBViewModel.startPathName

    /**
     * pendingScheme starts from the scheme in the arguments; it is read once, after the image has
     * loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        param = EditPhotoParam(arguments)
        pendingScheme = param.getScheme()
    }

    /**
     * Listeners are removed and the editor released while the binding is still set. The adapter is
     * detached and the binding cleared last, because every step before them calls requireBinding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireBinding().textureView.removeOnLayoutChangeListener(previewLayoutListener)
        requireBinding().textureView.removeOuterMatrixChangedListener(previewOuterMatrixChangedListener)
        getSaveManager().release()
        imageEditor.release()
        requireBinding().tabMenuRecyclerView.adapter = null
        binding = null
    }

    /**
     * setUpPreviewTextureView runs before setUpImageEditor so the surface callbacks are attached
     * before the editor waits for a ready surface; the back-press callback is registered last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        schemeProcessor.setActive(true)
        tooltipController.setEnabled(true)

        // 편집창이 열린 후 시작 작업
        setUpPreviewTextureView()
        setUpImageEditor(savedInstanceState)
        setUpTabMenu()
        setUpCollectEvent()
        setUpCollectState()
        setUpButtons()
        setUpBackPressCallback()
    }

    /**
     * Ignores schemes while no view exists, because viewLifecycleOwner throws when there is no
     * view.
     */
    override fun processScheme(schemeData: String) {
        if (view == null) return
        viewLifecycleOwner.launchSafely {
            schemeProcessor.process(schemeData)
        }
    }

    private fun onCreateViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentEditPhotoBinding.inflate(inflater, container, false)
        return requireBinding().root
    }


    /**
     * 수정(Edit) 화면이 종료될 때 필요한 작업들을 진행 해준다.
     */
    private fun exitEditor() {
        // Temp edit files are cleared before the back press is dispatched, so the next session
        // starts without them.
        EditTempFileHelper.clear()
        backPressCallback.addCallbackToFragment(this)
    }

    /**
     * 스냅샷 내용으로 편집 상태를 다시 초기화 하기
     */
    private fun pushSnapshot(info: EPSnapshotViewModel.Info) {
        // Runs under the loading UI. Rendering is locked when the snapshot is the original image.
        // If no bitmap can be obtained, the rest is skipped. A failing pushImage is swallowed by
        // runCatching, and the render, nClick, preset, callback and size steps still run. Extra
        // data is sent to the editor as JSON via moshi's BaseExtraData adapter.
        loadingUiHandler.launch {
            imageEditor.setRenderLocked(info.isOriginal())
            val renderBitmap = getSnapshotImage(info) ?: return@launch

            runCatching {
                imageEditorCallBackController.pushImage(
                    renderBitmap,
                    false,
                    true,
                    info.getLayerIds(),
                    info.pushType,
                    info.pushType.arg,
                    moshi.adapter(BaseExtraData::class.java).toJson(info.extraData)
                ).await()
            }

            imageEditor.renderFrame()
            nClickViewModel.setSnapshotData(info.nClickData)

            // 프리셋 아이디 복원
            aiWatermarkViewModel.setPresetId(info.extraData.getPresetId())

            // 완료 콜백 실행
            info.complete?.invoke()

            // The zoom view model gets the pushed bitmap's own size; for example, a 1080x1440
            // bitmap gives Size(1080, 1440).
            previewZoomViewModel.setImageSize(Size(renderBitmap.width, renderBitmap.height))
        }
    }

    /**
     * 스냅샷 소스에 따라 비트맵을 가져온다. 렌더링에 실패하면 null.
     */
    private suspend fun getSnapshotImage(info: EPSnapshotViewModel.Info): Bitmap? {
        // Image returns the bitmap held in memory; Path loads the file through Glide on the
        // background dispatcher; Render asks the save manager to render the current result. Only
        // the Render branch turns a failure into null.
        return when (val source = info.source) {
            is SplashChannelAd.BitmapSource -> source.bitmap
            is SplashChannelAd.StringSource -> withContext(AppDispatchers.background()) {
                loadBitmapSingle(requestManager, source.str).await()
            }
            SplashChannelAd.Empty -> runCatching {
                getSaveManager().renderBitmap().await()
            }.getOrNull()
        }
    }

    /**
     * 렌더 모드를 바꾸고 그에 맞게 미리보기 영역과 줌 상태를 갱신한다.
     */
    private fun changeRenderMode(
        fromRenderMode: ImageRenderMode,
        toRenderMode: ImageRenderMode,
        fromAutoMode: Boolean,
        toAutoMode: Boolean
    ) {
        // One render pass when the mode stays the same, two when it changes; switching from
        // LAYER_EDITOR_MODE to any other mode gives 2.
        val applyTimes = if (fromRenderMode == toRenderMode) 1 else 2
        // True only when the switch crosses the original/non-original line; two different
        // non-original modes give false while applyTimes is still 2.
        val isDiffRenderMode = fromRenderMode.isOriginalMode() != toRenderMode.isOriginalMode()
        viewLifecycleOwner.launchSafely {
            runCatching {
                // Entering original mode locks rendering, then reads render info together with
                // layer readiness (false if the readiness source ends without a value). It
                // switches and renders, recomputes bounds, and restores zoom only when the layers
                // are ready and the view was zoomed.
                val single = if (isDiffRenderMode && toRenderMode.isOriginalMode()) {
                    imageEditor.setRenderLocked(true)
                    onMainThread(
                        Singles.zip(
                            imageEditor.getRenderGate().getRenderInfo(),
                            imageEditor.getLayerManager().readyObservable().first(false)
                        )
                    ).flatMap { (renderInfo, isReady) ->
                        onMainThread(imageEditor.getRenderGate().setRenderMode(toRenderMode).requestRender(applyTimes))
                            .flatMap {
                                val isZoomed = previewZoomViewModel.zoomedState().value
                                updateImageBounds()
                                previewZoomViewModel.restoreZoom(
                                    isReady && isZoomed,
                                    renderInfo!!,
                                    requireBinding().textureView
                                )
                                Single.just(VoidType.INSTANCE)
                            }
                    }
                } else {
                    // In this branch, after rendering, zoom is reset only when the switch crosses
                    // the original line and the preview is not zoomed, and the image bounds are
                    // recomputed.
                    imageEditor.getRenderGate().setRenderMode(toRenderMode).requestRender(applyTimes)
                        .doOnSuccess {
                            if (isDiffRenderMode && !previewZoomViewModel.zoomedState().value) {
                                previewZoomViewModel.resetZoom()
                            }
                            updateImageBounds()
                        }
                }
                // The page state and the auto-mode change are applied only after the render chain
                // succeeds; an auto-mode change also refreshes the renderer and tells the zoom
                // view model.
                single.await()
                pageViewModel.setRenderMode(toRenderMode)
                if (fromAutoMode != toAutoMode) {
                    imageEditor.getRenderGate().refresh()
                    pageViewModel.setAutoMode(toAutoMode)
                    previewZoomViewModel.onAutoModeChanged()
                }
            }
            // These run whether or not the block above failed, so rendering is unlocked and the
            // layers are updated after every switch attempt.
            imageEditor.setRenderLocked(false)
            imageEditor.updateLayers()
        }
    }


    /**
     * 사진을 저장하고, 저장된 항목이 있으면 결과를 설정한 뒤 확인 화면을 띄운다.
     */
    private fun savePhoto() {
        // savedItem is written inside the task and read in its completion handler. If saving fails
        // or is cancelled, it stays null and nothing else happens.
        var savedItem: GalleryItem? = null
        pageViewModel.setSaving(true)
        loadingUiHandler.launch {
            savedItem = getSaveManager().saveToGallery().await()
        }.invokeOnCompletion {
            pageViewModel.setSaving(false)
            // The completion can run after the fragment is detached, and requireActivity would
            // then throw.
            if (!isAdded) return@invokeOnCompletion
            val item = savedItem ?: return@invokeOnCompletion
            sendSaveLog()
            clearVipUnlocks()
            val intent = Intent()
                .putExtra("bundle_edit_result_item", item)
                .putExtra("bundle_save_complete", true)
            // The activity result carries the saved item under "bundle_edit_result_item" and a
            // true "bundle_save_complete" flag.
            requireActivity().setResult(Activity.RESULT_OK, intent)
            showEditConfirm(
                EditConfirm.Param(EditConfirm.PageType.PHOTO, item.path, editFrom = param.getEditFrom())
            )
        }
    }

    /**
     * Resets the unlock container. Then, for each used VIP position kept by the isEditImage
     * lambda, it marks the position unlocked and stores its unlock type in the history. commit is
     * called once, after all positions are set.
     */
    private fun clearVipUnlocks() {
        SanManager.unlockContainer.reset()
        val positions = nClickViewModel.getUsedVipPositions().asSequence().distinct()
            .filter { it.isEditImage }
        for (position in positions) {
            SanManager.unlockContainer.setUnlocked(position, true)
            val unlock = SanManager.unlockContainer.getUnlockContent(position)
            AppUnlockPreference.saveUnlockHistory(position, unlock.unlockType)
        }
        SanManager.unlockContainer.commit()
    }

    private fun selectContentMenu(item: EPContentMenu) {
        pageViewModel.selectContent(item.feature)
    }

    private fun onContentMenuClicked(item: EPContentMenu, position: Int) {
        // Clicks are ignored while the current content is none or the tapped item has no feature,
        // so nothing is logged or selected then.
        if (pageViewModel.content.isNone || item.feature.isNone) {
            return
        }

        // 서버에 탭을 눌렀다고 전송
        sendNClick("edit", "preview", "tab", "Tab:" + item.keyName)

        selectContentMenu(item)
    }


    /**
     * 이미지 편집창을 열었다는 이벤트를 처리한다.
     */
    private fun sendEditorOpenEvent() {
        // viewLifecycleOwner throws once the view is gone; runCatching turns that into an early
        // return.
        val owner = runCatching { viewLifecycleOwner }.getOrNull() ?: return
        owner.launchSafely {
            presetRecommendViewModel.getRecommendEvent().collect { }
        }
    }

    /**
     * 이미지 편집 결과를 저장할 때, 관련된 로그를 남기기 위한 함수.
     */
    private fun sendSaveLog() {
        // Empty when no VIP position was used. For each position, the count is the integer from
        // UnlockSaveCountContent's save count, or "none" for other unlock types. For example,
        // counts ["3", "none"] and ids ["a", "b"] are each joined by joinNClickValues with "&".
        val euSaveInfo = if (nClickViewModel.getUsedVipPositions().isNotEmpty()) {
            nClickViewModel.getUsedVipPositions().map { component ->
                val unlock = SanManager.unlockContainer.getUnlockContent(component)

                val unlockCount = if (unlock is UnlockSaveCountContent) {
                    unlock.getSaveCount(null).first.toInt().toString()
                } else {
                    "none"
                }

                return@map unlockCount to component.id
            }.let { list ->
                nclickParamsOf(
                    "Unlock_type" to "always",
                    "Unlock_count" to list.map { it.first }.joinNonEmptyList("&"),
                    "Unlock_position" to list.map { it.second }.joinNonEmptyList("&")
                )
            }
        } else {
            ""
        }

        // The save log joins the page parameters, the view model's save parameters and the unlock
        // info, which may be empty.
        sendNClick(
            "edit", "bottom", "save", joinNClickParams(
                *arrayOf(
                    getNClickParam(), nClickViewModel.getSaveParam(), euSaveInfo
                )
            )
        )

        // VIP users send an extra event carrying the VIP feature parameters.
        if (PurchaseManager.isPremiumUser()) {
            sendNClick(
                "subscriber",
                "vipfeature", "use", nClickViewModel.getVipFeatureParam()
            )
        }
    }

    /**
     * 뒤로가기(Back-press)에 대한 로직 처리를 한다.
     */
    private fun setUpBackPressCallback() {
        // Tied to viewLifecycleOwner, so the callback is removed with the view.
        addBackPressedCallback(viewLifecycleOwner, backPressCallback)
    }

    private fun setUpCollectEvent() {
        viewLifecycleOwner.launchOnStarted {
            pageViewModel.getEventFlow().collect { event ->
                when (event) {
                    // A link's tab (tab=portrait, tab=firm ...) selects its content; the content's
                    // page then takes the whole scheme.
                    is EditEvent.NewIntent -> {
                        pageViewModel.selectContent(pageViewModel.parseFeatureFromScheme(event.schemeData))
                        if (!pageViewModel.content.isNone) {
                            onTabItemChanged(requireBinding().bottomBar.id, pageViewModel.content, event.schemeData)
                        }
                    }
                    is EditEvent.ScrollMenu -> {
                        val position = pageViewModel.menus.value.indexOfFirst { it.feature == event.content }
                        if (position >= 0) requireBinding().tabMenuRecyclerView.smoothScrollToPosition(position)
                    }
                    EditEvent.Back -> Unit
                }
            }
        }

        viewLifecycleOwner.launchOnStarted {
            // collectLatest cancels the handling of an original-image event when a newer one
            // arrives.
            originalImageViewModel.events.collectLatest { event ->
                event.execute(getFrameSource())
            }
        }

        viewLifecycleOwner.launchOnStarted {
            // Each snapshot from the view model starts its own pushSnapshot task.
            snapshotViewModel.snapshotFlow.collect { data ->
                pushSnapshot(data)
            }
        }

        viewLifecycleOwner.launchOnStarted {
            previewZoomViewModel.getZoomEventFlow().collect { event ->
                // Text is set even when hidden, so it is already current once shown.
                requireBinding().scaleTextView.visibility = if (event.first) View.VISIBLE else View.GONE
                requireBinding().scaleTextView.text = event.second
            }
        }

        viewLifecycleOwner.launchOnStarted {
            // Each emission of the Rx VIP observable, turned into a flow, updates the editor's VIP
            // state.
            PurchaseManager.getVipObservable().asFlow().collect { isVip ->
                imageEditor.setVip(isVip)
            }
        }

        setUpCollectLayerEvent()
    }

    private fun setUpCollectLayerEvent() {
        viewLifecycleOwner.launchOnStarted {
            layerViewModel.getLayerExistState().collect { event ->

            }
        }

        viewLifecycleOwner.launchOnStarted {
            undoRedoViewModel.renderEvents.collect(LayerUndoRedoCollector(this@EditPhotoFragment))
        }

        viewLifecycleOwner.launchOnStarted {
            undoRedoViewModel.events.collect(LayerStateCollector(this@EditPhotoFragment))
        }
    }

    private fun setUpCollectState() {
        viewLifecycleOwner.launchOnStarted {
            undoRedoViewModel.canUndoState.collect { state ->

            }
        }
        viewLifecycleOwner.launchSafely {
            pageViewModel.contentFlow.collect(ContentCollector(this@EditPhotoFragment))
        }
        // Each render mode the page asks for (with the auto-center mode it wants) switches the
        // editor's render mode (changeRenderMode), which also settles the page's render mode.
        viewLifecycleOwner.launchOnStarted {
            MappedRenderModeFlow(pageViewModel.renderModeFlow, this@EditPhotoFragment)
                .collect(RenderModeCollector(this@EditPhotoFragment))
        }
        viewLifecycleOwner.launchOnStarted {
            // The preview's auto-center mode follows the open feature (liquify and remove turn it
            // off).
            pageViewModel.featureFlow.collect { feature ->
                getTextureView().setAutoCenterMode(feature.useAutoCenterMode)
            }
        }
        viewLifecycleOwner.launchOnStarted {
            pageViewModel.getMenuFlow().collectEach { menu ->
                // The side-padding decoration is added once, for the first non-empty list; its
                // padding depends only on this first list's size.
                val view = requireBinding().tabMenuRecyclerView
                if (view.itemDecorationCount == 0 && menu.isNotEmpty()) {
                    val itemWidth = ResourceUtils.getDimensionPixelSize(R.dimen.edit_tab_menu_item_width)
                    val endMargin = ResourceUtils.getDimensionPixelSize(R.dimen.edit_tab_menu_end_margin)
                    // For example, 101.3 becomes (101.3+0.5).toInt()=101, then 101/2=50 px per side;
                    // negatives are clamped to 0 below.
                    val sidePadding = (HorizontalRecyclerViewItemDecoration.Companion.getNormalSidePadding(
                        view, endMargin, endMargin, itemWidth, menu.size.toFloat()
                    ) + 0.5f).toInt() / 2
                    view.addItemDecoration(HorizontalRecyclerViewItemDecoration(endMargin, endMargin, Math.max(0, sidePadding)))
                }
            }
        }
        viewLifecycleOwner.launchOnResumed {
            pageViewModel.getProgressState().collect { progress ->
                if (progress != null) requireBinding().loadingView.show("$progress%")
            }
        }
        viewLifecycleOwner.launchOnResumed {
            pageViewModel.getLoadingState().collect { isLoading ->
                if (isLoading) requireBinding().loadingView.show() else requireBinding().loadingView.hide()
            }
        }

        viewLifecycleOwner.launchOnStarted {
            previewZoomViewModel.getFullScreenFlow().collect { fullscreen ->
                // Top and bottom bars fade together.
                FadeEffect(true, if (fullscreen) View.INVISIBLE else View.VISIBLE)
                    .fadeViews(requireBinding().topBar, requireBinding().bottomBar)
            }
        }

        viewLifecycleOwner.launchOnResumed {
            previewZoomViewModel.zoomedState().collect { zoomed ->
                // A hidden fit-screen button takes no layout space.
                requireBinding().btnFitScreen.visibility = if (zoomed) View.VISIBLE else View.GONE
            }
        }

        viewLifecycleOwner.launchOnResumed {
            previewZoomViewModel.getCompareFlow().collect { originMode ->
                originalImageViewModel.setShowOriginal(originMode)
            }
        }


        viewLifecycleOwner.launchOnResumed {
            unlockViewModel.getRemainCountFlow().collect { remainCount ->

            }
        }
    }

    private fun setUpTabMenu() {
        viewLifecycleOwner.launchOnStarted {
            // Each new menu list is handed to the adapter; the RecyclerView uses a horizontal,
            // non-reversed layout.
            pageViewModel.getTabMenuFlow().collect { menus ->
                contentMenuAdapter.submitList(menus)
            }
        }

        requireBinding().tabMenuRecyclerView.apply {
            adapter = contentMenuAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * Sets a maximum zoom of 32, a non-opaque view, no double tap and no overscroll, then adds the
     * layout and matrix listeners that onDestroyView removes.
     */
    private fun setUpPreviewTextureView() {
        with(requireBinding().textureView) {
            maxScale = 32F
            setOpaque(false)
            setDoubleTapSupported(false)
            addOnLayoutChangeListener(previewLayoutListener)

            addOuterMatrixChangedListener(previewOuterMatrixChangedListener)

            controller.setOverScrollEnabled(false)

            // Surface lifecycle events go straight to the editor so it can start, resize and stop
            // rendering.
            setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    imageEditor.onSurfaceAvailable(surface, width, height)
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                    imageEditor.onSurfaceSizeChanged(width, height)
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    imageEditor.onSurfaceDestroyed()

                    // Returning false leaves releasing the SurfaceTexture to the code rendering
                    // into it rather than to the TextureView.
                    return false
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            })

            // Always returns false and only syncs zoom. For example, a translation of (540, 360)
            // in a 1080x1440 view gives points 0.5 and 0.25 and an aspect of 0.75. The values go
            // to the editor only when zoom sync is enabled.
            addOnTouchListener { _, _ ->
                val currentTranslation = currentTranslation
                val viewWidth: Float = width.toFloat()
                val viewHeight: Float = height.toFloat()
                // 0.0 ~ 1.0 값 normalize한다.
                val passPointX = currentTranslation.v[0] / viewWidth
                val passPointY = currentTranslation.v[1] / viewHeight
                if (imageEditor.isZoomSyncEnabled()) {
                    imageEditor.setPreviewZoom(currentScale, passPointX, passPointY, viewWidth / viewHeight)
                }
                // 필터 zoom 데이터를 Kuru에 전달
                false
            }
            // Every event reaches the zoom view model first. It is consumed and passed to the
            // editor only in render modes where the editor handles touch itself.
            addOnTouchListener { _, event ->
                previewZoomViewModel.onTouch(event!!, controller, pageViewModel)

                // kuru 가 터치를 처리하는 모드에서는 편집기로 이벤트를 넘긴다.
                if (imageEditor.getRenderGate().renderMode.isTouchHandleByKuruMode()) {
                    imageEditor.onTouchEvent(event)
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * Writes the input bitmap to a temp file in the save manager's file type and records that path
     * as the input path. It then pushes the bitmap as INIT_BG with the path and waits for the
     * render; a push failure is swallowed.
     */
    private suspend fun setupImagePath(editInputBitmap: Bitmap) {
        val file = saveBitmapToTempFile(editInputBitmap, getSaveManager().getSaveFileType()).await().second
        EditTempFileHelper.inputPath = file.absolutePath
        runCatching {
            imageEditorCallBackController.pushImage(
                editInputBitmap,
                false,
                true,
                null,
                CommandPushDetailType.INIT_BG,
                EditTempFileHelper.inputPath
            ).flatMap {
                imageEditor.awaitRender(it)
            }.await()
        }
    }

    /**
     * 비트맵을 지정한 파일 타입으로 임시 파일에 저장한다.
     *
     * @return 입력 비트맵과 저장된 파일
     */
    private fun saveBitmapToTempFile(
        inputImageBitmap: Bitmap, imageFileType: ImageFileType
    ): Single<Pair<Bitmap, File>> {
        // Creates a new temp file, writes the bitmap with the given file type, and returns the
        // same bitmap paired with the file.
        return Single.just(inputImageBitmap).observeOn(Schedulers.io())
            .flatMap { editInputBitmap: Bitmap ->
                val file = EditTempFileHelper.createTempFile(if (imageFileType == ImageFileType.PNG) EditTempFileHelper.FileExt.PNG else EditTempFileHelper.FileExt.JPG, "edit")
                imageFileType.saveBitmapToFile(editInputBitmap, file, 100)
                Single.just(editInputBitmap to file)
            }
    }

    private fun loadEditInputBitmap(): Single<Bitmap> {
        val path = param.getImagePath()
        // The shorter screen side; for example, a 1080x2340 screen gives 1080.
        val size = min(getScreenWidth(), getScreenHeight())
        return onIoThread(
            loadBitmapSingle(
                requestManager,
                path,
                size,
                skipMemoryCache = false,
                useOriginalSize = true,
                applyExif = true
            )
        )
    }

    /**
     * initImageEditor must run first, because the load chain and setupImagePath use the callback
     * controller it creates. The editor then observes the view lifecycle.
     */
    private fun setUpImageEditor(savedInstanceState: Bundle?) {
        initImageEditor()
        viewLifecycleOwner.lifecycle.addObserver(imageEditor)
        loadingUiHandler.launch {
            val result = runCatching {
                // Loads the bitmap, then waits for the first true surface-ready value. Only then
                // are the work directory, LAYER_EDITOR_MODE, image bounds, input bitmap and VIP
                // flag set, and the first frame awaited.
                loadEditInputBitmap()
                    .flatMap { bitmap ->
                        imageEditor.isSurfaceReadyObservable()
                            .filter { it }
                            .first(true)
                            .map { bitmap }
                    }
                    .flatMap { bitmap ->
                        imageEditor.setWorkDirectory(EditTempFileHelper.getWorkDir())
                        imageEditor.getRenderGate().setRenderMode(ImageRenderMode.LAYER_EDITOR_MODE)
                        updateImageBounds()
                        imageEditor.getRenderGate().setInputBitmap(bitmap, false)
                        imageEditor.setVip(PurchaseManager.isPremiumUser())
                        imageEditor.awaitRender(bitmap)
                    }
                    .await()
            }

            // The follow-up steps run only after a successful load. A failure skips them but still
            // reaches sendEditorOpenEvent below.
            if (result.isSuccess) {
                val editInputBitmap = result.getOrThrow()
                val imageSize = Size(editInputBitmap.width, editInputBitmap.height)
                previewZoomViewModel.init(imageEditor, requireBinding().textureView, imageSize)
                setupImagePath(editInputBitmap)
                faceCountViewModel.init(imageEditor, editInputBitmap)
                // The tab list and the tab an empty scheme restores come from the face count.
                pageViewModel.applyFaceCount(getFaceCount())
                setupPresetRecommend(editInputBitmap)
                val scheme = consumePendingScheme()
                // A fresh start always processes the scheme, even when it is empty; a restored
                // instance processes one only when a scheme was pending.
                if (savedInstanceState == null || scheme.isNotEmpty()) {
                    schemeProcessor.process(scheme)
                }

                imageEditor.getOption().setQualityLevel(CameraSettings.getInstance().getImageQualityLevel())
            }

            sendEditorOpenEvent()
            // The task cancels itself once the editor-ready state turns true, so the loading
            // handler's task ends only then.
            pageViewModel.getEditorReadyState()
                .filter { it }
                .collect { cancel() }
        }

        viewLifecycleOwner.launchSafely {
            previewZoomViewModel.getPreviewUpdateFlow().collect { update ->
                // Each new preview scale (a pinch, or a zoom kept across a render-mode switch)
                // reaches the editor's zoom as the preview's touch listener passes it.
                val view = requireBinding().textureView
                if (imageEditor.isZoomSyncEnabled()) {
                    val translation = view.currentTranslation
                    imageEditor.setPreviewZoom(
                        update, translation.v[0] / view.width, translation.v[1] / view.height, view.width.toFloat() / view.height
                    )
                }
            }
        }

        // Starts as true. Loading-state values filtered to true, and content values other than
        // FILTER, are mapped to false. WhileSubscribed keeps the upstream active only while
        // something collects it.
        val canShowRecommendTooltip = kotlinx.coroutines.flow.merge(
                pageViewModel.getLoadingState().filter { it },
                pageViewModel.contentFlow.filter { it != EPContent.FILTER }
            ).map { false }.stateIn(
            viewLifecycleOwner.lifecycleScope,
            SharingStarted.WhileSubscribed(),
            true
        )

        viewLifecycleOwner.launchSafely {
            // Pairs each recommendation with the current can-show flag.
            kotlinx.coroutines.flow.combine(
                presetRecommendViewModel.getRecommendFlow(),
                canShowRecommendTooltip
            ) { recommend, canShow -> recommend to canShow }
                .collect { }
        }
    }

    /**
     * 얼굴이 인식되었고 대기 중인 스킴이 없을 때 프리셋 추천을 준비한다.
     */
    private fun setupPresetRecommend(editInputBitmap: Bitmap) {
        // Skips recommendation when no face was counted or a scheme is pending. setUpImageEditor
        // calls this before consumePendingScheme, so a scheme from the arguments still blocks it
        // here.
        if (getFaceCount() != 0) {
            if (pendingScheme.isNotEmpty()) {
                return
            }
            viewLifecycleOwner.launchSafely {
                presetRecommendViewModel.getRecommendEvent(editInputBitmap).collect { }
            }
        }
    }

    /**
     * Returns 0 when the view model throws, for example before face detection has produced a
     * count.
     */
    private fun getFaceCount(): Int =
        runCatching { faceCountViewModel.count }.getOrDefault(0)


    /**
     * 대기 중인 스킴 값을 꺼내고 비운다.
     */
    private fun consumePendingScheme(): String {
        // Returns the pending scheme and clears it, so a second call returns an empty string.
        val tmpUri = pendingScheme
        pendingScheme = ""
        return tmpUri
    }

    /**
     * 버튼 관련 셋업.
     */
    private fun setUpButtons() {
        requireBinding().btnBack.setOnSingleClickListener { onBackPressed() }
        // Logs the fit tap with "Tab:" plus the current content's keyName, then fits the preview.
        requireBinding().btnFitScreen.setOnSingleClickListener {
            sendNClick(
                "edit", "preview", "fit", "Tab:" + pageViewModel.content.keyName
            )
            fitScreen()
        }
        EditTouchPreventView.markTouchable(requireBinding().btnSave)
        // Taps closer than 1200 ms are throttled, and taps are ignored while a save is in progress
        // or saving is disabled.
        requireBinding().btnSave.setOnThrottleClickListener(throttleInterval(1200L)) {
            if (getSaveManager().isProcessing() || !previewZoomViewModel.isSaveEnabled().value) return@setOnThrottleClickListener

            // Runs the subscription check first, then the save-permission request, and saves only
            // from the permission result callback.
            checkSubscriptionAndRun(
                { nClickViewModel.getSubscriptionNClickData() },
                Runnable {
                    requestSavePermission(requireContext(), RxPermissions(this), onResult = {
                        savePhoto()
                    })
                },
                Runnable {
                    getSubscriptionViewModel().dismiss()
                },
            )
        }
    }

    /** Fits the preview to the screen: the zoom goes back to the fitted image. */
    private fun fitScreen() {
        previewZoomViewModel.resetZoom()
    }

    /**
     * 저장 전에 구독 상태를 확인하고, 가능하면 저장을 진행한다.
     */
    private fun checkSubscriptionAndRun(
        getNClickInfo: () -> EPSubscriptionNClickData,
        subscriptionRunnable: Runnable?,
        dismissRunnable: Runnable?
    ) {
        // When saving is allowed, it runs the save path. Otherwise, if layers exist and the
        // current content is not FILTER, it switches to FILTER without showing the subscription
        // screen. Only in the last case is the nClick data computed and the subscription screen
        // shown.
        if (getSubscriptionViewModel().isSavableState().value) {
            subscriptionRunnable?.run()
        } else {
            if (pageViewModel.contentFlow.value != EPContent.FILTER && layerViewModel.getLayerExistState().value) {
                pageViewModel.selectContent(EPContent.FILTER)
            } else {
                getSubscriptionViewModel().showSubscription(
                    requireActivity().supportFragmentManager,
                    getNClickInfo(),
                    dismissRunnable
                )
            }
        }
    }

    /**
     * 편집 기능에서 토스트를 표시하는 함수.
     */
    private fun showToast(text: String, duration: Long) {
        val toast = EditToast.create(
            requireContext(),
            text,
            duration,
            R.layout.toast_edit_tooltip
        )
        val verticalOffset = getDimenPixel(R.dimen.edit_toast_top_margin)
        // Places the toast at the top, centered horizontally, pushed down by the
        // edit_toast_top_margin dimension.
        toast.setGravity(
            Gravity.TOP or Gravity.CENTER_HORIZONTAL,
            0,
            verticalOffset
        )
        toast.show()
    }

    /**
     * 미리보기 크기에 맞춰 이미지 영역과 줌 배율을 갱신한다. 크기가 정해지기 전이면 다음 프레임에 다시 시도한다.
     */
    fun updateImageBounds() {
        // Until the view has a size, it reposts itself to the view's queue and tries again.
        if (requireBinding().textureView.height == 0 || requireBinding().textureView.width == 0) {
            requireBinding().textureView.post { updateImageBounds() }
            return
        }

        val mode = imageEditor.getRenderGate().renderMode
        val originalBounds = RectF(
            0f,
            0f,
            requireBinding().textureView.measuredWidth.toFloat(),
            requireBinding().textureView.measuredHeight.toFloat()
        )
        // In original mode the bounds come from the image size fitted into the view rect. The
        // image size is the zoom view model's original size if it has one, otherwise the
        // renderer's.
        if (mode.isOriginalMode()) {
            val imageSize = previewZoomViewModel.getOriginalImageSize()
                ?: Size(imageEditor.getRenderGate().imageWidth, imageEditor.getRenderGate().imageHeight)
            val calculatedBounds = BoundsCalculator.fitRect(imageSize.width, imageSize.height, originalBounds)
            requireBinding().textureView.setImageBounds(calculatedBounds)

            // 원본에서는 사진 비율 맞춤 모드와 다르게 사진 사이즈가 변형되지 않아서, 줌 배율 조절한다.
            requireBinding().textureView.maxScale = 32f / requireBinding().textureView.innerScale
            // Dividing by innerScale keeps the limits relative to the fitted size: an innerScale
            // of 0.5 gives a maximum of 64 and a minimum of 0.8, and an innerScale of 2 gives 16
            // and 0.2.
            requireBinding().textureView.minScale = 0.4f / requireBinding().textureView.innerScale
        } else {
            // Other modes use the whole measured view as the image bounds.
            requireBinding().textureView.setImageBounds(originalBounds)
        }
        requireBinding().textureView.applyImageBounds()
    }


    /**
     * 편집 화면 뒤로가기(back-press)
     */
    private fun onBackPressed() {
        // Back presses are ignored while a save is running, and no cancel log is sent.
        if (getSaveManager().isProcessing()) return

        sendNClick(
            "edit", "top", "cancel"
        )

        // With edit history, a non-cancelable dialog asks before exiting; without it, the editor
        // exits at once.
        if (hasEditHistory()) {
            val activity = context as FragmentActivity
            CustomAlertDialog.Builder(
                activity
            ).setContentRes(R.string.edit_alert_exit).setPositiveButton(R.string.common_exit) { _, _ ->
                exitEditor()
            }.setNegativeButton(R.string.common_cancel) { _, _ -> }.setCancelable2(false).show()
        } else {
            exitEditor()
        }
    }

    private fun showEditConfirm(param: EditConfirm.Param) {
        // Skipped when the activity is finishing or the fragment is detached, because the binding
        // and the child fragment manager would then be unusable.
        if (!requireActivity().isFinishing && isAdded) {
            val fragment = EditConfirmFragment.newInstance(param)
            childFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_right,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right
                )

                // The confirm screen is added on top in confirmContainer with a back-stack entry,
                // so back removes it and returns to the editor.
                add(requireBinding().confirmContainer.id, fragment, "EditConfirmFragment")
                addToBackStack("EditConfirmFragment")
            }.commitAllowingStateLoss()
        }
    }

    private fun initImageEditor() {
        // Temp files from an earlier session are cleared before the new source path is recorded.
        EditTempFileHelper.clear()
        val mediaId = MediaInfoReader.read(param.getImagePath(), MediaType.IMAGE).getMediaId()
        // mediaId!! throws when the reader returns no media id for the image path.
        val sourceInfo = EditSourceInfo.create(param.getImagePath(), mediaId!!)
        imageEditor.setImagePaths(listOf(param.getImagePath()), sourceInfo)
        EditTempFileHelper.setSourcePath(param.getImagePath())

        // One controller, bound to the view lifecycle, serves as the editor's callback and layer
        // callback and as the relay's layer, render and history listener.
        imageEditorCallBackController =
            DefaultImageEditorCallBackController(imageEditor, getSaveManager(), viewLifecycleOwner.lifecycle)
        imageEditor.setCallBackController(imageEditorCallBackController)
        imageEditor.setLayerCallBackController(imageEditorCallBackController)
        // The crop step saves through BitmapSaver.instance, the saver of the editor opened last.
        BitmapSaver(imageEditor, getSaveManager(), viewLifecycleOwner.lifecycle)

        editorCallbackRelay.setLayerListener(imageEditorCallBackController)
        editorCallbackRelay.setRenderListener(imageEditorCallBackController)
        editorCallbackRelay.setHistoryListener(imageEditorCallBackController)

        // The save manager is prepared with the source path and editor before any save can be
        // requested.
        getSaveManager().setUp(param.getImagePath(), imageEditor)
    }

    /**
     * True once the undo/redo view model reports changes; onBackPressed uses it to decide whether
     * to confirm the exit.
     */
    private fun hasEditHistory(): Boolean = undoRedoViewModel.canUndoState.value

    /** For the collectors beside this fragment: its view binding and page view model. */
    internal fun getBinding() = requireBinding()

    internal fun getPageViewModelOf() = pageViewModel

    internal fun getImageEditorOf() = imageEditor

    /** One id per edit session of this screen (each new fragment starts a session). */
    private var sessionId: String = UUID.randomUUID().toString()

    override fun getSessionId(): String = sessionId

    internal fun getNewMarkViewModelOf() = newMarkViewModel

    internal fun getNClickViewModelOf() = nClickViewModel

    internal fun getPreviewZoomViewModelOf() = previewZoomViewModel

    internal fun getTabMenuAdapterOf() = contentMenuAdapter

    internal fun getSubscriptionViewModelOf() = getSubscriptionViewModel()

    internal fun showToastOf(text: String, duration: Long) = showToast(text, duration)

    /** RenderModeCollector: the page's render mode (and auto-center mode) changed. */
    internal fun onRenderModeChanged(
        fromRenderMode: ImageRenderMode,
        toRenderMode: ImageRenderMode,
        fromAutoMode: Boolean,
        toAutoMode: Boolean
    ) = changeRenderMode(fromRenderMode, toRenderMode, fromAutoMode, toAutoMode)

    /** ContentCollector: shows the selected content's page (EditParentFragment.showItem). */
    internal fun onTabItemChanged(containerId: Int, content: EPContent, scheme: String) = showItem(containerId, content, scheme)

    /** The scheme still waiting to be handled (empty once consumePendingScheme ran); a newly shown page gets it. */
    internal fun getPendingPathOf(): String = pendingScheme
}
