/*
 * Hosts the media gallery as two stacked fragments, a list and a full-screen item view, and routes
 * events from a GalleryListController between them. Static helpers build launch intents whose
 * extras (scheme, one-time flag, source flags, pick action and mime type) are read back by the
 * getters and fragment builders below. onCreate enables scheme handling on the shared item loader,
 * builds the beauty view models and the controller, may open an item view at once for externally
 * resolved media, then shows the list. The controller's three callbacks drive the flow: an item
 * request waits for a loaded batch and jumps the view to it, a view event swaps in the item view,
 * and a result event rebuilds the list. The activity also toggles FLAG_SECURE from VIP state and
 * owns the Rx subscriptions until onDestroy.
 */
package com.linecorp.sodacam.android.gallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.b612.android.utils.SignatureChecker
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.Gallery3DBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceSkinViewModel
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapePowerRepository
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeViewModel
import com.linecorp.sodacam.android.beauty.face.shape.GalleryFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.edit.ProgressDig
import com.linecorp.sodacam.android.edit.view.makeup.GalleryMakeUpViewModel
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFragment
import com.linecorp.sodacam.android.gallery.galleryend.GalleryListMode
import com.linecorp.sodacam.android.gallery.galleryend.GalleryViewFragment
import com.linecorp.sodacam.android.gallery.gallerylist.GalleryListFragment
import com.linecorp.sodacam.android.gallery.gallerylist.GalleryListTab
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListController
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.infra.BaseActivity
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.getCommonConfig
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.getGalleryCameraParam
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.getGalleryConfig
import com.linecorp.sodacam.android.san.guidepopup.SanGuidePopupViewModel
import com.linecorp.sodacam.android.share.ui.ShareEtcFragment
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.CategoryType
import unnamed.AnalyticsLogger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.CompositeDisposable as CompositeDisposable2
import unnamed.DebugSettings
import io.reactivex.disposables.Disposable
import unnamed.EditScreenRoute
import unnamed.EditorPopupAdHandler
import unnamed.EffectFlags
import unnamed.GalleryControllerOwner
import unnamed.GalleryEvent
import unnamed.GalleryTracker
import unnamed.HandlerUtils
import unnamed.IntentMediaResolver
import unnamed.MediaBatchRequest
import io.reactivex.Observable
import unnamed.OutsideTouchDispatcher
import unnamed.PermissionManager
import unnamed.SchedulerProvider
import unnamed.SchemeUtils
import unnamed.SplashTimerBase
import com.linecorp.sodacam.android.utils.StringUtils2
import unnamed.ThumbnailInfo
import unnamed.addToDisposables
import unnamed.composeObservableObserveOnMain
import unnamed.setVisible

class GalleryActivity : BaseActivity(), GalleryControllerOwner {
    companion object {
        /**
         * Does nothing when activity is null. Missing permissions are requested but not awaited,
         * so the gallery still launches and onResume closes it if they remain missing. SINGLE_TOP
         * with CLEAR_TOP sends a launch to an existing instance's onNewIntent instead of creating
         * a new one.
         */
        fun startGallery(activity: FragmentActivity?, scheme: String? = null, fromScheme: Boolean = false, isOneTimeScheme: Boolean = true, fromEventCamera: Boolean = false, fromPreviewCamera: Boolean = false) {
            activity?.let {
                if (!PermissionManager.hasAllPermissions(activity))
                    PermissionManager.requestMissingPermissions(activity, com.tbruyelle.rxpermissions2.RxPermissions(activity), null)
                CameraActivity.hasResumed = false
                val intent = Intent(it, GalleryActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                // The scheme extra is written only when non-empty, so getKeyScheme returns "" for
                // both a null and an empty scheme.
                if (!scheme.isNullOrEmpty()) {
                    intent.putExtra("keyScheme", scheme)
                }
                // With the default of true, showGalleryViewFragment blanks keyScheme after its
                // first read, so only the first item view receives the scheme.
                intent.putExtra("keyIsOneTimeScheme", isOneTimeScheme)
                intent.putExtra("keyFromScheme", fromScheme)
                intent.putExtra("keyFromEventCamera", fromEventCamera)
                intent.putExtra("keyFromPreviewCamera", fromPreviewCamera)
                it.startActivity(intent)
            }
        }

        /**
         * The PICK action set here is what galleryListMode and the analytics label in onCreate
         * test for; a null type falls back to MediaType.NONE's mime, which the mediaType getter
         * later reads from intent.type.
         */
        fun createPickIntent(activity: FragmentActivity, type: MediaType?): Intent {
            if (!PermissionManager.hasAllPermissions(activity))
                PermissionManager.requestMissingPermissions(activity, com.tbruyelle.rxpermissions2.RxPermissions(activity), null)
            val intent = Intent(activity, GalleryActivity::class.java)
            intent.action = "com.linecorp.sodacam.action.PICK"
            intent.type = (type ?: MediaType.NONE).mime
            return intent
        }

        /**
         * These two extras are consumed only by handleNewIntentScheme, which acts on them when the
         * scheme type extra equals the literal "editscreen".
         */
        fun startGalleryFromSchemeUri(context: Context?, schemeUri: Uri) {
            context?.let {
                val intent = Intent(context, GalleryActivity::class.java)
                intent.putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, EditScreenRoute.scheme)
                intent.putExtra("keySchemeUri", schemeUri)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                it.startActivity(intent)
            }
        }

        /**
         * Delegates with scheme null and isOneTimeScheme true, so no scheme reaches the list or
         * item view.
         */
        fun startGalleryFromScheme(activity: FragmentActivity?, fromScheme: Boolean) {
            startGallery(activity, fromScheme = fromScheme)
        }
    }

    /**
     * An explicit galleryListMode extra wins; otherwise a PICK action yields MULTI_PICK when
     * ALLOW_MULTIPLE is true and PICK when it is false, and every other intent yields NORMAL.
     * Recomputed on each access from the current intent.
     */
    private val galleryListMode: GalleryListMode
        get() {
            intent?.let { intent ->
                if (!TextUtils.isEmpty(intent.getStringExtra("galleryListMode"))) {
                    return GalleryListMode.fromName(intent.getStringExtra("galleryListMode"))
                } else {
                    if (StringUtils2.isEqual(intent.action, "com.linecorp.sodacam.action.PICK")) {
                        if (intent.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false)) {
                            return GalleryListMode.MULTI_PICK
                        } else {
                            return GalleryListMode.PICK
                        }
                    }
                }
            }
            return GalleryListMode.NORMAL
        }

    /**
     * A mime type recognised by MediaType.fromMimeType takes priority; an absent or unrecognised
     * type falls back to the media type implied by the key scheme.
     */
    private val mediaType: MediaType
        get() {
            intent.type?.let { typeStr ->
                MediaType.fromMimeType(typeStr)?.let { return it }
            }
            return SchemeUtils.getMediaType(getKeyScheme())
        }

    /**
     * Activity-scoped view model, created on first use by showSanGuidePopupIfNeeded or
     * showSanGuidePopup.
     */
    private val sanGuideViewModel: SanGuidePopupViewModel by lazy { createSanGuideViewModel() }

    /**
     * Holds only the guide-popup check subscription; destroyDisposables holds the FLAG_SECURE
     * subscription. Both are disposed in onDestroy.
     */
    private val disposables6 = CompositeDisposable2()

    private val destroyDisposables = CompositeDisposable()

    /**
     * Receives every touch event before normal dispatch, see dispatchTouchEvent.
     */
    private val touchTracker = OutsideTouchDispatcher()

    /**
     * Assigned in initViewModelsAndController during onCreate; getGalleryController,
     * onActivityResult and handleNewIntentScheme depend on it being set.
     */
    private lateinit var galleryController: GalleryListController

    /**
     * At most one live subscription to the loader's loaded subject; each item request replaces it,
     * and opening a gallery view or destroying the activity cancels it.
     */
    private var galleryItemDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set on the loader singleton, so it is true only when the key scheme is non-empty and
        // supported, and it reflects the latest created gallery.
        GalleryItemDataLoader.getInstance().setSchemeEnabled(StringUtils2.isNotEmpty(getKeyScheme()) && SchemeUtils.isSupportedScheme(getKeyScheme()))

        // Runs only while not yet verified; any exception from verification is swallowed by
        // runCatching.
        if (!SignatureChecker.isVerified()) runCatching { SignatureChecker().verifySignatures(this) }
        val isPickMode =
            StringUtils2.isEqual(intent.action, "com.linecorp.sodacam.action.PICK")
        // Label is "GSP:" plus the start path name, with ",albumpath:h5" appended in pick mode;
        // for a start path "x" a pick launch logs "GSP:x,albumpath:h5".
        val startPath = "GSP:" + GNBViewModel.startPathName
        AnalyticsLogger.sendEvent("gallery", "list", "open", if (isPickMode) "$startPath,albumpath:h5" else startPath)
        // Must run before openEditorIfNeeded, which uses galleryController through
        // showGalleryViewFragmentWithEvent.
        initViewModelsAndController()
        openEditorIfNeeded()
        // Fragment transactions committed above run later on the main thread, so the containers in
        // this layout exist by the time they execute.
        setContentView(com.fendezo.soda.android.R.layout.gallery_activity_layout)
        showSanGuidePopupIfNeeded()
        // Initial list state: mode 0, faces on, blur off, and QR scan mode taken from the launch
        // extras.
        showGalleryListFragment(
            EffectFlags(
                mode = 0,
                hasFace = true,
                hasBlur = false,
                isQRScanMode = isQRScanMode(intent)
            )
        )
    }

    /**
     * One BeautyManager for image editing is shared by all five view models and the controller,
     * and each repository is shared between its view model and the controller. ViewModelProvider
     * uses a factory only when no instance of that class is already stored for this activity, so a
     * recreated activity gets the existing view models back.
     */
    private fun initViewModelsAndController() {
        val beautyManager =
            BeautyManager(SodaApplication.getContext(), BeautyManager.Location.IMAGE_EDIT)

        val repository = AppliedMakeupRepository()
        val shapeRepository = FaceShapePowerRepository()

        val makeupVM =
            ViewModelProvider(this, MakeupViewModel.Factory(
                beautyManager,
                repository,
                true
            )).get(GalleryMakeUpViewModel::class.java)

        // The three face view models use the same factory and differ only in category: NONE, SKIN
        // and THREE_D_BEAUTY.
        val faceBeautyVM =
            ViewModelProvider(this, FaceBeautyViewModel.Factory(
                beautyManager,
                true,
                CategoryType.NONE
            )).get(GalleryFaceBeautyViewModel::class.java)

        val faceSkinVM =
            ViewModelProvider(this, FaceBeautyViewModel.Factory(
                beautyManager,
                true,
                CategoryType.SKIN
            )).get(GalleryFaceSkinViewModel::class.java)

        val faceThreeDVM =
            ViewModelProvider(this, FaceBeautyViewModel.Factory(
                beautyManager,
                true,
                CategoryType.THREE_D_BEAUTY
            )).get(Gallery3DBeautyViewModel::class.java)

        val faceShapeVM =
            ViewModelProvider(this, FaceShapeViewModel.Factory(
                beautyManager,
                shapeRepository,
                true
            )).get(GalleryFaceShapeViewModel::class.java)

        val mediaBatchRequest = MediaBatchRequest(this)
        val popupAdHandler = EditorPopupAdHandler.create((this), SplashTimerBase.sharedDefaults)

        galleryController =
            GalleryListController(
                this,
                beautyManager,
                makeupVM,
                repository,
                faceBeautyVM,
                faceSkinVM,
                faceThreeDVM,
                faceShapeVM,
                shapeRepository,
                popupAdHandler,
                mediaBatchRequest,
                getKeyScheme(),
                galleryListMode
            )
        // Picker configuration is parsed from the launch intent and set after construction, before
        // any callback is registered.
        val intent = intent
        galleryController.config =
            intent.getGalleryConfig()
        galleryController.commonConfig =
            intent.getCommonConfig()

        galleryController.cameraParam =
            intent.getGalleryCameraParam()
        // Item requests, view events and result events each route to one handler below.
        galleryController.setItemListener {
            loadGalleryItem(it)
        }
        galleryController.setEventListener {
            showGalleryViewFragment(it)
        }
        galleryController.setResultListener {
            handleGalleryListEvent(it)
        }
        // combineLatest emits only after both sources have emitted; the value is true only when
        // capture-with-VIP is off and VIP-without-subscription is on, and only the second source
        // is deduplicated.
        val vipContentViewVM = ViewModelProvider(this).get(VipContentViewModel::class.java)
        val isVipContentAllowed =
            Observable.combineLatest(
                vipContentViewVM.getUseVipWithCapture(),
                vipContentViewVM.getUseVipContentWithoutSubs().distinctUntilChanged()
            ) { useVipWithCapture: Boolean,
                useVipContentWithoutSubs: Boolean ->
                !useVipWithCapture && useVipContentWithoutSubs
            }.observeOn(SchedulerProvider.mainThread())

        val disposable =
            isVipContentAllowed.subscribe { blockCapture: Boolean ->
                if (blockCapture && !DebugSettings.isScreenCaptureEnabled()) {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            }
        // Tied to destroyDisposables so the window flag stops updating in onDestroy.
        disposable.addToDisposables(destroyDisposables)
    }

    private fun showSanGuidePopupIfNeeded() {
        val fromEventCamera = intent.getBooleanExtra("keyFromEventCamera", false)

        // The guide popup is skipped for scheme launches, externally resolved media and
        // event-camera launches.
        if (!isFromScheme() && !IntentMediaResolver.isActive && !fromEventCamera) {
            val subscribe = sanGuideViewModel.shouldShowGuidePopup(SanGuidePopupViewModel.Position.GALLERY)
                .composeObservableObserveOnMain()
                .subscribe(
                    {
                        showSanGuidePopup(it)
                    },
                    {
                        ignoreError(
                            it
                        )
                    }
                )
            disposables6.add(subscribe)
        }
    }

    /**
     * Errors from the guide-popup check end here and are dropped.
     */
    private fun ignoreError(it: Throwable?) {
    }

    private fun showSanGuidePopup(value: Boolean) {
        // Only a true result from the check shows the popup.
        if (value) {
            sanGuideViewModel.showGuidePopup(SanGuidePopupViewModel.Position.GALLERY, this, supportFragmentManager, null)
        }
    }

    /**
     * Because the activity's own intent is not replaced here, the getters keep reading the launch
     * intent's extras; only a scheme URI in the new intent is acted upon.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNewIntentScheme(intent)
    }

    private fun createSanGuideViewModel(): SanGuidePopupViewModel {
        return ViewModelProvider(this).get(SanGuidePopupViewModel::class.java)
    }

    /**
     * Disposing these stops any pending item load, the guide popup check and the FLAG_SECURE
     * subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables6.dispose()
        galleryItemDisposable?.dispose()
        galleryItemDisposable = null
        destroyDisposables.dispose()
    }

    private fun loadGalleryItem(galleryItem: GalleryItem) {
        // Cancels the previous item's subscription so a batch arriving later cannot position the
        // view for a stale item.
        galleryItemDisposable?.dispose()
        galleryItemDisposable = null

        val itemBatchObservable = GalleryItemDataLoader.getInstance().getLoadedSubject()

        // Subscribing before notifyGalleryItemRequested lets this subscription receive the batch
        // that the request produces.
        galleryItemDisposable =
            itemBatchObservable
                .subscribe {
                    onGalleryItemDataLoaded(it, galleryItem)
                }

        galleryController.notifyGalleryItemRequested()
    }

    private fun onGalleryItemDataLoaded(itemBatch: GalleryItemDataLoader.ItemList?, galleryItem: GalleryItem) {
        // Hops to the main thread whatever thread the loader emits on, since the handler touches
        // fragments and views.
        HandlerUtils.runOnMainThread {
            showGalleryItemView(itemBatch, galleryItem)
        }
    }

    /**
     * Acts only when both the item view and list fragments exist and the view has a view model;
     * otherwise the batch is ignored.
     */
    private fun showGalleryItemView(itemBatch: GalleryItemDataLoader.ItemList?, galleryItem: GalleryItem) {
        val fragmentManager = supportFragmentManager
        val galleryViewFragment: GalleryViewFragment? =
            fragmentManager.findFragmentByTag("GalleryViewFragment") as GalleryViewFragment?
        galleryViewFragment?.let { galleryFragment ->
            val galleryListFragment: GalleryListFragment? =
                fragmentManager.findFragmentByTag("galleryFragment") as GalleryListFragment?
            if (galleryListFragment == null || galleryFragment.getViewModel() == null) {
                return
            }

            // First item matching by uri, or by path when the selected item has no uri
            var position = -1
            // Matching uses uri equality when the selected item has a uri, else path equality;
            // with a selected item of null uri and path "/a.jpg" and a batch [b, a.jpg], position
            // becomes 1.
            itemBatch?.getItems()?.withIndex()?.let { indexedItems ->
                for ((i, value) in indexedItems) {
                    val uri = galleryItem.uri
                    val matched = if (uri != null) uri == value.uri else galleryItem.path == value.path
                    if (matched) {
                        position = i
                        break
                    }
                }
            }

            // The tracker keeps the raw result, -1 when nothing matched, while the view falls back
            // to the first item, index 0.
            GalleryTracker.state.selectedPosition = position
            position = if (position >= 0) position else 0

            // List prepares first, then the view model is set to the ALL tab at the position, the
            // loader jumps there, and the pager scrolls, refreshes and moves to the same index.
            galleryListFragment.prepareForGalleryView()
            galleryFragment.getViewModel()!!.galleryListTab = GalleryListTab.ALL
            galleryFragment.getViewModel()!!.currentGalleryItemPosition = position
            val loader =
                GalleryItemDataLoader.getInstance()
            loader.jumpTo(galleryFragment.getViewModel()!!.currentGalleryItemPosition, GalleryListTab.ALL)
            galleryFragment.getViewPagerController()?.scrollTo(position)
            galleryFragment.refreshGalleryView()
            galleryFragment.moveToPosition(position)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Tracker sees each event before normal dispatch and does not change the returned result.
        touchTracker.handleTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        val galleryViewFragment: GalleryViewFragment? =
            supportFragmentManager.findFragmentByTag("GalleryViewFragment") as GalleryViewFragment?
        if (galleryViewFragment != null) {
            galleryViewFragment.finishWithCallback {
                super.finish()
                overridePendingTransition(com.fendezo.soda.android.R.anim.fade_in, com.fendezo.soda.android.R.anim.activity_exit_to_bottom)
            }
        } else {
            super.finish()
            overridePendingTransition(com.fendezo.soda.android.R.anim.fade_in, com.fendezo.soda.android.R.anim.activity_exit_to_bottom)
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onCreate has built the
     * controller.
     */
    override fun getGalleryController(): GalleryListController = galleryController

    fun showEditLoading() {
        // Posts to the main thread so it can be called from any thread.
        HandlerUtils.runOnMainThread {
            showEditProgress()
        }
    }

    override fun onResume() {
        super.onResume()
        // Closes the gallery whenever any required permission is missing, including after
        // startGallery requested them without waiting.
        if (!PermissionManager.hasAllPermissions(this)) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requestCode and resultCode reach the controller; the result data is not passed on.
        galleryController.handleActivityResult(requestCode, resultCode)
    }

    private fun showEditProgress() {
        // Both views are looked up as nullable, so a missing view is skipped rather than failing.
        val asyncListViewProgressDig = findViewById<ProgressDig>(com.fendezo.soda.android.R.id.gallery_progress)
        asyncListViewProgressDig?.show(ProgressDig.Mode.EDIT)
        val loadingLayout = findViewById<View>(com.fendezo.soda.android.R.id.loading_layout)
        loadingLayout?.setVisible(true)
    }

    fun hideLoadingIndicator() {
        // Counterpart of showEditLoading, also posted to the main thread.
        HandlerUtils.runOnMainThread {
            hideLoadingAndResetProgress()
        }
    }

    private fun hideLoadingAndResetProgress() {
        val loadingLayout = findViewById<View>(com.fendezo.soda.android.R.id.loading_layout)
        loadingLayout?.setVisible(false)
        val asyncListViewProgressDig = findViewById<ProgressDig>(com.fendezo.soda.android.R.id.gallery_progress)
        asyncListViewProgressDig?.dismiss()
    }

    override fun onBackPressed() {
        // Back goes, in order, to a visible retouch fragment, a visible share fragment, any item
        // view fragment whether visible or not, then the list fragment; the default back runs only
        // when the list is absent or does not consume it. Any exception is printed and the press
        // is dropped.
        try {
            val videoEditRetouchFragment =
                supportFragmentManager.findFragmentByTag(VideoEditRetouchFragment.getTag())
                        as VideoEditRetouchFragment?
            if (videoEditRetouchFragment != null && videoEditRetouchFragment.isVisible) {
                videoEditRetouchFragment.onBackPressed()
            } else {
                val videoEtcFragment =
                    supportFragmentManager.findFragmentByTag("photoEndShareEtcFragment")
                            as ShareEtcFragment?
                if (videoEtcFragment != null && videoEtcFragment.isVisible) {
                    videoEtcFragment.onBackPressed()
                } else {

                    var galleryViewFragment =
                        supportFragmentManager.findFragmentByTag("GalleryViewFragment") as GalleryViewFragment?
                    if (galleryViewFragment != null) {
                        galleryViewFragment.onBackPressed()
                    } else {
                        val galleryListFragment =
                            supportFragmentManager.findFragmentByTag("galleryFragment") as GalleryListFragment?
                        if (galleryListFragment == null || !galleryListFragment.onBackPressed()) {
                            super.onBackPressed()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showGalleryViewFragment(event: GalleryEvent) {
        // Cancels any pending item load, since opening the view supersedes it, and resets the
        // tracker before signalling that the view is shown.
        galleryItemDisposable?.dispose()
        galleryItemDisposable = null
        GalleryTracker.reset()
        val fragmentManager = supportFragmentManager
        galleryController.getGalleryViewShownSubject().onNext(true)
        val fragment: Fragment?
        if (fragmentManager.findFragmentByTag("GalleryViewFragment") == null) {
            val intent = intent
            var scheme: String? = ""
            if (intent != null) {
                scheme = intent.getStringExtra("keyScheme")
                // Null or empty schemes are normalised to "". With keyScheme "s" and the one-time
                // flag true, the first view gets "s", the extra becomes "", and later views get
                // "".
                if (!StringUtils2.isNotEmpty(scheme)) scheme = ""
                if (intent.getBooleanExtra("keyIsOneTimeScheme", false))
                    intent.putExtra("keyScheme", "")
            }
            fragment = GalleryViewFragment.newInstance(event, scheme, isFromScheme())
        } else {
            fragment = fragmentManager.findFragmentByTag("GalleryViewFragment")
        }

        fragment?.let {
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(
                com.fendezo.soda.android.R.id.fragment_gallery_view_container,
                it,
                "GalleryViewFragment"
            )
            // Replace keeps the same tag so later lookups find it; commitAllowingStateLoss lets
            // the commit happen even after state has been saved.
            transaction.commitAllowingStateLoss()
        }

        // Lets the list react once the item view transaction is queued.
        val galleryFragment =
            fragmentManager.findFragmentByTag("galleryFragment") as GalleryListFragment?
        galleryFragment?.onGalleryViewShown()
    }

    private fun handleGalleryListEvent(event: EffectFlags) {
        // Re-showing the list reuses an existing list fragment, and also removes any item view and
        // retouch fragment.
        showGalleryListFragment(event)
        val fragmentManager =
            supportFragmentManager
        val galleryFragment =
            fragmentManager.findFragmentByTag("galleryFragment") as GalleryListFragment?

        if (IntentMediaResolver.isActive) {
            IntentMediaResolver.reset()
            event.mode = -1
            event.hasFace = false

            galleryFragment?.applyGalleryListEvent(
                event,
                true
            )
        } else {
            galleryFragment?.applyGalleryListEvent(
                event,
                true
            )
        }
    }

    private fun showGalleryListFragment(event: EffectFlags) {
        val fragmentManager =
            supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // Reuses the list fragment by tag or builds one from the key scheme, media type and source
        // extras.
        transaction.replace(
            com.fendezo.soda.android.R.id.fragment_gallery_list_container,
            fragmentManager.findFragmentByTag("galleryFragment")
                    ?: GalleryListFragment.newInstance(
                        event,
                        getKeyScheme(),
                        mediaType,
                        intent.getBooleanExtra("keyFromEventCamera", false),
                        intent.getBooleanExtra("keyFromPreviewCamera", false)
                    ),
            "galleryFragment"
        )

        // Commits its own removal transaction first, so it is queued before the replace committed
        // on the next line.
        removeGalleryFragments()
        transaction.commitAllowingStateLoss()
    }

    /**
     * Removes the item view and retouch fragments when present; the transaction is committed even
     * when nothing was found.
     */
    private fun removeGalleryFragments() {
        val fragmentManager =
            supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        fragmentManager.findFragmentByTag("GalleryViewFragment")?.let {
            fragmentTransaction.remove(it)
        }

        fragmentManager.findFragmentByTag(VideoEditRetouchFragment.getTag())?.let {
            fragmentTransaction.remove(it)
        }

        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Opens the item view for a single media thumbnail without resetting the tracker, cancelling
     * item loads or reading scheme extras; an existing item view is reused instead of the new one.
     */
    private fun showGalleryViewFragmentWithEvent(event: ThumbnailInfo) {
        val fragmentManager =
            supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        galleryController.getGalleryViewShownSubject().onNext(true)
        transaction.replace(
            com.fendezo.soda.android.R.id.fragment_gallery_view_container,
            fragmentManager.findFragmentByTag("GalleryViewFragment") ?: GalleryViewFragment.newInstanceForMedia(
                event
            ),
            "GalleryViewFragment"
        )
        transaction.commitAllowingStateLoss()
    }

    private fun handleNewIntentScheme(intent: Intent?) {
        intent?.let {
            val schemeUri: Uri? = it.getParcelableExtra("keySchemeUri")
            val schemeType: String? = it.getStringExtra(CameraTakeFragment.KEY_SCHEME_TYPE)
            // Requires a URI and the literal type "editscreen"; its query parameters are parsed
            // and emitted to the controller.
            if (schemeUri != null && !schemeType.isNullOrEmpty() && schemeType == "editscreen") {
                val params = SchemeUtils.parseQueryParams(schemeUri)
                galleryController.emitSchemeParams(params)
            }
        }
    }

    /**
     * False when there is no intent or the extra is absent.
     */
    private fun isFromScheme(): Boolean = intent?.getBooleanExtra("keyFromScheme", false)
        ?: false

    private fun openEditorIfNeeded() {
        // When externally resolved media is active, its URI string becomes thumbnail info and the
        // item view opens directly; the resolver stays active, which suppresses the guide popup,
        // until handleGalleryListEvent resets it.
        if (IntentMediaResolver.isActive) {
            val value = IntentMediaResolver.getUri().toString()
            val info = IntentMediaResolver.createInfo(value)
            showGalleryViewFragmentWithEvent(info)
        }
    }

    /**
     * Never null: returns "" when there is no intent, no extra, or after a one-time scheme has
     * been cleared.
     */
    private fun getKeyScheme(): String {
        intent ?: return ""
        val keyScheme = intent.getStringExtra("keyScheme") ?: return ""
        return keyScheme
    }

    private fun isQRScanMode(intent: Intent?): Boolean {
        // Reads the QR flag from the extras bundle, false when there are no extras or no such key.
        intent?.extras?.let {
            return it.getBoolean("isQRScanMode", false)
        }

        return false
    }
}
