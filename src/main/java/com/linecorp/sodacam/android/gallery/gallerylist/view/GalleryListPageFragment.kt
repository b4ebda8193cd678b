/*
 * Shows one gallery tab as a three-column grid of thumbnails fed by the shared
 * GalleryItemDataLoader singleton: scrolling asks the loader for more items, and its item listener
 * swaps loaded items into the adapter. A thumbnail tap is routed in order: pick mode validates the
 * image and returns it to the activity, QR scan mode decodes a code and returns it, and otherwise
 * a video dispatches an EDIT event while a photo opens the editor. The camera button launches the
 * camera, shows a GalleryCameraResultFragment, and takes its answer back through a fragment
 * result. View models come from the parent fragment, and Rx subscriptions live in one
 * CompositeDisposable cleared in onDestroy.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.zxing.NotFoundException
import com.linecorp.sodacam.android.camera.controller.PhotoSaveResult
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.ep.model.EditFrom
import com.linecorp.sodacam.android.gallery.GalleryActivity
import com.linecorp.sodacam.android.gallery.GalleryEnterMode
import com.linecorp.sodacam.android.gallery.galleryend.GalleryListMode
import com.linecorp.sodacam.android.gallery.gallerylist.GalleryListTab
import com.linecorp.sodacam.android.gallery.gallerylist.confirm.GalleryCameraResult
import com.linecorp.sodacam.android.gallery.gallerylist.confirm.GalleryCameraResultFragment
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListPageViewModel
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.infra.config.GlideModuleConfig
import com.linecorp.sodacam.android.infra.widget.RecyclerViewQuickScroll
import com.linecorp.sodacam.android.jsbridge.common.AiImageProcessor
import com.linecorp.sodacam.android.jsbridge.common.RenderScriptResult
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.PickerValidationViewModel
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.GalleryCameraParam
import com.linecorp.sodacam.android.qrscanner.QRMultiCountedException
import com.linecorp.sodacam.android.scheme.SchemeParamParser
import com.linecorp.sodacam.android.sodacam.databinding.GalleryViewLayoutBinding
import com.linecorp.sodacam.android.toneup.model.GalleryBannerPosition
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx
import com.fendezo.soda.android.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import unnamed.AnalyticsLogger
import unnamed.AsyncTaskCallback
import com.bumptech.glide.load.engine.DiskCacheStrategy as CacheStrategy
import unnamed.CameraIntents
import io.reactivex.disposables.CompositeDisposable
import unnamed.DensityUtils
import unnamed.DispatcherProvider
import unnamed.EffectFlags
import unnamed.GalleryEvent
import unnamed.GalleryOverviewStore
import unnamed.GalleryEntry as GalleryPhotoListItemModel
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import unnamed.IntentMediaResolver
import unnamed.MediaEditRequests
import unnamed.ResourceUtils
import unnamed.ScreenInsets
import unnamed.SchemeConstants
import unnamed.SchemeRouter
import unnamed.SchemeUriBuilder
import unnamed.SchemeValidator
import unnamed.ServiceType
import unnamed.ThrottleRegistry
import unnamed.ToneUpConfigManager
import unnamed.QrCodeReader
import unnamed.ZoomAnimator as ZoomAnimationHelper
import unnamed.addToDisposables
import unnamed.composeObservableObserveOnMain
import unnamed.popFragment
import unnamed.requireValue

@StabilityInferred(parameters = 0)
class GalleryListPageFragment : Fragment() {
    /**
     * Assigned in onCreateView; the loader and Rx callbacks read it, so they must not fire before
     * the view exists.
     */
    private lateinit var binding: GalleryViewLayoutBinding
    /**
     * Created in onViewCreated; its width and adjusted height give the full-screen rect used by
     * the zoom animation.
     */
    private lateinit var screenSizeHelper: ScreenInsets

    private lateinit var glide: RequestManager
    /**
     * Adapter and layout manager are created in setupRecyclerView; most callbacks dereference them
     * with !!, so they assume setup has already run.
     */
    private var adapter: GalleryPhotoListAdapter? = null
    private var layoutManager: GridLayoutManager? = null

    /**
     * hasShortcut and isBannerTop each put one extra leading row before the photos, so an adapter
     * position maps to a data index by subtracting 1 per set flag; with both set, position 5 is
     * data index 3.
     */
    private var hasShortcut = false
    private var isBannerTop = false
    /**
     * Parsed from the "tab" query parameter of a gallery scheme; a non-null value keeps the ad
     * banner off the top.
     */
    private var editMode: EditModeType? = null
    /**
     * -1 means no zoom is pending; onDataRefresh sets it as a data index and runZoomAnimation
     * shifts it in place to an adapter position.
     */
    private var zoomAnimationIndex = -1
    private val animationHelper = ZoomAnimationHelper()
    private var isSchemeValid = false
    private var isVideoMediaType = false
    /**
     * Set when leaving for the editor or tapping the banner, and consumed by onMediaChanged to
     * refresh the ad banner once.
     */
    private var pendingRefresh = false

    /**
     * Armed by a quick-scroll swipe or an upward scroll and disarmed by a downward scroll; the
     * scroll listener only finishes the activity when this and its own canClose flag are both set.
     */
    private var closeOnScroll = false

    /**
     * Lazy, so parentFragment is resolved on first use rather than while the fragment is being
     * constructed.
     */
    private val galleryListViewModel by lazy { createGalleryListViewModel() }
    private val pickerViewModel by lazy {
        createPickerViewModel()
    }

    /**
     * Registered as a field initializer, which satisfies the Activity Result rule that launchers
     * be registered before the fragment is created; results go to handleCameraResult.
     */
    private val cameraLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleCameraResult(result)
    }

    /**
     * Cleared in onDestroy rather than onDestroyView, so subscriptions span view recreation.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    // 갤러리 아이템 업데이트 시 화면 갱신 처리
    private val dataLoaderListener =
        object : GalleryItemDataLoader.ItemListener {
            // Loader callbacks are dropped while the grid is GONE or when the index is beyond the
            // adapter's count. replaceItem reports whether anything changed, and only a changed
            // item inside the visible range is rebound; with rows 9 to 20 visible, an update at 25
            // is stored but not notified and binds when scrolled into view.
            override fun onItemLoaded(
                item: GalleryItem?,
                index: Int,
            ) {
                if (binding.recyclerView.visibility != View.GONE) {
                    val lastVisibleItemIndex = layoutManager!!.findLastVisibleItemPosition()
                    val firstVisibleItemIndex = layoutManager!!.findFirstVisibleItemPosition()
                    if (adapter!!.itemCount > index) {
                        val changed = adapter!!.replaceItem(GalleryPhotoListItemModel(item), index)
                        if (changed && lastVisibleItemIndex >= index && firstVisibleItemIndex <= index) {
                            adapter!!.notifyItemChanged(index)
                        }
                    }
                }
            }
        }

    private val quickScrollListener =
        object : RecyclerViewQuickScroll.SwipeListener {
            // Starting a quick-scroll swipe arms the close-on-scroll gesture.
            override fun onSwipeStart() {
                setCloseOnScroll(true)
            }

            // The pressed state of the quick-scroll thumb is pushed to the shared toolbar
            // visibility subject.
            override fun onSwipeStateChanged(pressed: Boolean) {
                setToolbarVisible(pressed)
            }

            fun setToolbarVisible(visible: Boolean) {
                galleryListViewModel.toolbarVisible.onNext(visible)
            }
        }

    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            private var scrollState = 0
            // True only between a drag that begins near the top and the next onScrolled callback.
            private var canClose = false

            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int,
            ) {
                super.onScrollStateChanged(recyclerView, newState)

                // Callbacks arriving after the list is detached are ignored, so the activity
                // cannot be finished from a stale view.
                if (!recyclerView.isAttachedToWindow) {
                    return
                }

                scrollState = newState

                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        val firstVisibleItemIndex = layoutManager!!.findFirstVisibleItemPosition()

                        // A drag starting with position 0 or 1 as the first visible row counts as
                        // starting at the top.
                        canClose =
                            firstVisibleItemIndex == 0 || firstVisibleItemIndex == 1
                    }

                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // onScrolled resets canClose on any movement, so it survives to IDLE only
                        // when the drag moved nothing, that is, a pull at the top of the list, and
                        // closeOnScroll must also still be armed.
                        if (canClose && closeOnScroll) {
                            AnalyticsLogger.logEvent("gallery", "gesture", "close")
                            requireActivity().finish()
                        }
                    }

                    else -> {}
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                super.onScrolled(recyclerView, dx, dy)

                // Clamped to 0, so an empty grid still passes a valid index to the loader.
                val firstVisibleItemIndex = getFirstVisiblePosition()

                // Downward scrolls request loadBackward from the first visible row; upward or zero
                // movement requests loadForward from first plus the visible span. With rows 12 to
                // 29 visible that is 12 + 17 = 29; on an empty grid it is 0 + (-1 - -1) = 0.
                if (dy > 0) {
                    // 아래로 스크롤
                    GalleryItemDataLoader
                        .getInstance()
                        .loadBackward(firstVisibleItemIndex, currentTabArgument)
                    // Scrolling down disarms the pull-to-close gesture.
                    setCloseOnScroll(false)
                } else {
                    // 위로 스크롤
                    GalleryItemDataLoader
                        .getInstance()
                        .loadForward(
                            firstVisibleItemIndex +
                                (
                                    layoutManager!!.findLastVisibleItemPosition() -
                                        layoutManager!!.findFirstVisibleItemPosition()
                                ),
                            currentTabArgument,
                        )
                    // Scrolling up, or a zero-distance layout pass, re-arms it.
                    setCloseOnScroll(true)
                }

                if (!recyclerView.isAttachedToWindow) {
                    return
                }

                // Any scroll movement cancels a pending close, which is why only a drag that does
                // not move the list can close it.
                canClose = false
            }
        }

    /**
     * Scoped to the parent fragment, so other fragments using the same owner share this instance;
     * the cast throws if there is no parent fragment.
     */
    private fun createGalleryListViewModel(): GalleryListPageViewModel =
        ViewModelProvider(parentFragment as Fragment).get(GalleryListPageViewModel::class.java)

    private fun hasShortcutArgument(): Boolean = arguments?.getBoolean(KEY_HAS_SHORTCUT) ?: false

    /**
     * Read live from the loader's model on every access, not cached, so repeated reads may see
     * newer data.
     */
    private val itemList: List<GalleryItem>
        get() = GalleryItemDataLoader.getInstance().getModel().getItems(currentTabArgument)

    /**
     * findFirstVisibleItemPosition returns -1 when nothing is laid out; that is clamped to 0.
     */
    private fun getFirstVisiblePosition(): Int {
        var firstVisibleIndex = layoutManager!!.findFirstVisibleItemPosition()
        if (firstVisibleIndex < 0) {
            firstVisibleIndex = 0
        }
        return firstVisibleIndex
    }

    /**
     * Empty when absent; saveSchemeArgument can later replace it in the arguments bundle.
     */
    private val schemeArgument: String
        get() = arguments?.getString(KEY_SCHEME) ?: ""

    /**
     * The tab is stored as a GalleryListTab ordinal; missing arguments give 0, and an out-of-range
     * value throws on the array lookup.
     */
    private val currentTabArgument: GalleryListTab
        get() {
            val tabIndex: Int =
                arguments?.getInt(KEY_TAB) ?: 0
            return GalleryListTab.values()[tabIndex]
        }

    private fun createPickerViewModel(): PickerValidationViewModel {
        val fragment = parentFragment as Fragment
        return ViewModelProvider(fragment).get(PickerValidationViewModel::class.java)
    }

    /**
     * Zooms from a grid cell to full screen after returning from elsewhere. The source item is
     * read by data index before the index is shifted to an adapter position; with both leading
     * rows, data index 4 becomes position 6. A cached rect is used if present; otherwise the list
     * scrolls to the item and its live rect is read after the bitmap loads.
     */
    private fun runZoomAnimation() {
        if (zoomAnimationIndex == -1) {
            return
        }

        val photos = itemList
        if (photos.isEmpty()) {
            return
        }

        // Must be read before the shift below, since itemList is indexed by data index rather than
        // adapter position.
        val srcItem = photos[zoomAnimationIndex]
        var targetRect: Rect? = null
        if (hasShortcut) {
            zoomAnimationIndex++
        }
        if (isBannerTop) {
            zoomAnimationIndex++
        }
        targetRect = getAdapterItemRect(zoomAnimationIndex)

        val hasRect = targetRect != null
        val finalTargetRect = targetRect
        // With no cached rect the cell is likely off-screen, so the list scrolls to it and the
        // zoom view stays hidden until the animation starts.
        if (!hasRect) {
            binding.animationImageView.visibility = View.GONE
            scrollToItem(zoomAnimationIndex)
        }

        // Glide's submit().get() blocks, so the bitmap is loaded on a background worker; frame(0L)
        // takes the first frame, which also covers video items.
        SafeAsyncTaskEx(
            object : AsyncTaskCallback {
                private var bitmap: Bitmap? = null

                override fun doInBackground(): Boolean {
                    bitmap =
                        glide.asBitmap().load(srcItem.uri)
                            .frame(0L)
                            .dontAnimate()
                            .apply(
                                GlideRequestOptions.diskCacheStrategyOf(CacheStrategy.ALL),
                            )
                            .submit(
                                GlideModuleConfig.getThumbnailSize(activity!!.baseContext),
                                GlideModuleConfig.getThumbnailSize(activity!!.baseContext),
                            ).get()
                    // The returned flag is not consulted; onPostExecute decides by whether bitmap
                    // was set.
                    return false
                }

                override fun onPostExecute(
                    bSuccess: Boolean,
                    e: Exception?,
                ) {
                    if (bitmap == null) {
                        hideZoomViewOf()
                        return
                    }
                    // Falls back to the cell's live rect, which exists only if the scroll above
                    // has laid the cell out by now.
                    val rect = if (hasRect) finalTargetRect else getItemRect(zoomAnimationIndex)
                    if (rect == null) {
                        hideZoomViewOf()
                        return
                    }
                    val mainImageSize =
                        animationHelper.calculateSize(
                            activity,
                            bitmap!!.getWidth(),
                            bitmap!!.getHeight(),
                        )
                    binding.animationImageView.setImageBitmap(bitmap)
                    binding.animationImageView.invalidate()
                    val imageRect =
                        Rect(
                            0,
                            0,
                            screenSizeHelper.width,
                            screenSizeHelper.getAdjustedHeight(),
                        )
                    // The bitmap is given to the helper twice: fitted into a screen-sized rect,
                    // and center-cropped into the grid cell rect.
                    animationHelper.applyBitmap(
                        bitmap,
                        imageRect,
                        ImageView.ScaleType.FIT_CENTER,
                    )
                    animationHelper.applyStartBitmap(
                        bitmap,
                        rect,
                        ImageView.ScaleType.CENTER_CROP,
                    )
                    val animation =
                        animationHelper.createZoomAnimator(
                            activity,
                            binding.animationImageView,
                            mainImageSize,
                            0,
                            200,
                            true,
                        )

                    // The overlay becomes visible only when the animator starts and is hidden
                    // again when it ends, so the grid shows through otherwise.
                    animation.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            binding.animationImageView.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            hideZoomViewOf()
                        }
                    })

                    animation.start()
                }
            },
        ).execute()
    }

    /**
     * Every zoom exit path goes through here: no bitmap, no rect, or animation end.
     */
    private fun hideZoomViewOf() {
        binding.animationImageView.clearAnimation()
        binding.animationImageView.visibility = View.GONE
    }

    /**
     * The empty view shows only when the list is empty and the loading state value is true; the
     * return value tells whether it is shown.
     */
    private fun updateEmptyView(): Boolean {
        val isEmpty: Boolean = itemList.isEmpty()

        if (isEmpty && requireValue(galleryListViewModel.loadingState)) {
            binding.photoEmptyView.visibility = View.VISIBLE
            return true
        }

        binding.photoEmptyView.visibility = View.GONE
        return false
    }

    /**
     * False when the controller or its config is null, so the camera cell is left out.
     */
    private val isConfigEnabled: Boolean
        get() {
            val controller = galleryListViewModel.controller
            val config = controller?.config
            return config != null && config.includeCameraButton
        }

    /**
     * Handles a plain tap when neither pick nor QR mode consumed it. A video dispatches an EDIT
     * event to the controller using the cached cell rects. A photo builds edit params from the
     * current scheme first, then stores the scheme rebuilt with "showtooltip", so only later reads
     * see the rebuilt value.
     */
    private fun onThumbnailClick(position: Int): Boolean {
        val item = adapter!!.getItem(position).galleryItem
        if (item.isVideo) {
            adapter!!.cacheVisibleRects()

            // view here is the fragment's root view, since this method has no view parameter.
            val sourceRect = adapter!!.getViewRect(view)
            // Same position-to-data-index conversion as in openViewer.
            val index =
                position - (if (hasShortcut) 1 else 0) - (if (isBannerTop) 1 else 0)
            val controller = galleryListViewModel.controller!!
            controller.dispatchEvent(
                GalleryEvent(
                    index,
                    sourceRect,
                    true,
                    false,
                    false,
                    currentTabArgument,
                    GalleryEnterMode.EDIT,
                ),
            )
        } else {
            val editParam = MediaEditRequests.createEditParam(item.path, schemeArgument, EditFrom.ALBUM)
            val uri = Uri.parse(schemeArgument)
            saveSchemeArgument(SchemeUriBuilder.build(uri, "showtooltip").toString())
            val intent = editParam.createIntent(requireContext())
            // Set before leaving so the ad banner refreshes on the next media change after
            // returning.
            pendingRefresh = true
            startActivity(intent)
        }
        return true
    }

    /**
     * Depends on hasShortcut and isBannerTop, which onViewCreated sets before calling this; the
     * adapter reads them once at construction.
     */
    private fun setupRecyclerView() {
        layoutManager = GridLayoutManager(activity, 3)
        val context = requireActivity()
        adapter =
            GalleryPhotoListAdapter(
                context,
                layoutManager!!,
                hasShortcut,
                isConfigEnabled,
                isBannerTop,
                null,
                false,
                !isPickMode,
            )

        binding.recyclerView.adapter = adapter
        // Without an item animator, notifyItemChanged from the loader rebinds the cell without a
        // change animation.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addOnScrollListener(scrollListener)

        binding.quickScroll.setRecyclerView(binding.recyclerView)
        binding.quickScroll.setScrollBarDrawableResource(R.drawable.album_scroll_bg)
        binding.quickScroll.setThumbDrawableResource(R.drawable.gallery_fast_scroll_thumb_selector)
        binding.quickScroll.setSwipeListener(quickScrollListener)

        GalleryItemDataLoader.getInstance().run {
            // The listener is added before loadFromStart so the first loaded items reach the
            // adapter.
            addListener(dataLoaderListener)
            loadFromStart(currentTabArgument)
        }

        layoutManager!!.setSpanSizeLookup(
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A row spans one column only if it is neither contents, ad banner nor
                    // pick-scheme; any of those spans all three columns.
                    var isSingleSpan =
                        adapter!!.isContentsPosition(position) == false
                    isSingleSpan = isSingleSpan && adapter!!.isAdBannerPosition(position) == false
                    isSingleSpan = isSingleSpan && adapter!!.isPickSchemePosition(position) == false
                    return if (isSingleSpan) {
                        1
                    } else {
                        // Full span
                        layoutManager!!.spanCount
                    }
                }
            },
        )

        adapter!!.setItemClickListener(
            object : GalleryPhotoListAdapter.ItemClickListener {
                override fun onItemClick(
                    view: View,
                    position: Int,
                ) {
                    val item = adapter!!.getItem(position)
                    // Pick mode and QR scan mode take the tap first; logging and onThumbnailClick
                    // run only when neither consumed it.
                    val isConsumed = handleThumbnailClick(item)
                    if (!isConsumed) {
                        AnalyticsLogger.logEvent("gallery", "list", "thumbnail")
                        onThumbnailClick(position)
                    }
                }

                override fun onItemViewerClick(
                    view: View,
                    position: Int,
                ) {
                    // -1 is RecyclerView's NO_POSITION, which is reported when a cell is tapped
                    // during a layout change.
                    if (position == -1) return

                    val item = adapter!!.getItem(position)
                    val isConsumed = handleThumbnailClick(item)
                    if (isConsumed) return

                    ThrottleRegistry.submit {
                        openViewer(
                            position,
                            view,
                        )
                    }
                }

                private fun openViewer(
                    position: Int,
                    view: View,
                ) {
                    AnalyticsLogger.logEvent("gallery", "list", "thumbnail")

                    // Rects are cached first so the viewer event can read a cached rect for this
                    // position.
                    adapter!!.cacheVisibleRects()

                    // Prefers the cached rect for the position and falls back to the tapped view's
                    // rect.
                    var sourceRect = getAdapterItemRect(position)
                    if (sourceRect == null) {
                        sourceRect = adapter!!.getViewRect(view)
                    }
                    // Leading shortcut and banner rows are subtracted; with both set, position 7
                    // becomes data index 5.
                    val index = position - (if (hasShortcut) 1 else 0) - (if (isBannerTop) 1 else 0)
                    val controller =
                        galleryListViewModel.controller!!
                    controller.dispatchEvent(
                        GalleryEvent(
                            index,
                            sourceRect,
                            true,
                            false,
                            false,
                            currentTabArgument,
                            GalleryEnterMode.VIEW,
                        ),
                    )
                }

                override fun onCameraClick() {
                    val context = requireActivity()
                    // Without a controller or camera param the default param is used; the launcher
                    // routes the result to handleCameraResult, and the !! throws if no intent is
                    // built.
                    val cameraParam = galleryListViewModel.controller?.cameraParam ?: GalleryCameraParam.default
                    val intent = CameraIntents.buildCameraIntent(context, cameraParam)
                    cameraLauncher.launch(intent!!)
                }

                override fun onBannerClick() {
                    // A banner tap only marks the banner for refresh on the next media change.
                    pendingRefresh = true
                }
            },
        )
    }

    /**
     * False when the controller is not yet set.
     */
    private val isPickMode: Boolean
        get() {
            val controller = galleryListViewModel.controller
            return controller?.galleryListMode == GalleryListMode.PICK
        }

    /**
     * Returns true when the tap was consumed; pick mode is checked before QR scan mode, so with
     * both on, pick wins.
     */
    private fun handleThumbnailClick(listItemModel: GalleryPhotoListItemModel): Boolean {
        val item: GalleryItem = listItemModel.galleryItem

        if (isPickMode) {
            processPickModeClick(item)
            return true
        }

        if (isQrScanMode) {
            scanQrCode(item)
            return true
        }

        return false
    }

    val isQrScanMode: Boolean
        get() = arguments?.getBoolean(KEY_IS_QR_SCAN_MODE) ?: false

    /**
     * Runs the pick flow on the lifecycle scope. A precomputed result script path from the camera
     * confirm skips validation; otherwise the image is validated, the result script is run, and an
     * image check runs when ServiceType.needsImageCheck is set. Any exception thrown inside
     * runCatching becomes the failure branch.
     */
    private fun processPickModeClick(
        item: GalleryItem,
        resultScriptResultPath: String? = null,
    ) {
        lifecycleScope.launch {
            val processResult =
                runCatching {
                    (requireActivity() as? GalleryActivity)?.showEditLoading()
                    resultScriptResultPath ?: run {
                        pickerViewModel.run {
                            checkValidation(requireContext(), item.path)
                            // The path produced by processResultScript is the value of the block;
                            // a throwing checkNetEase turns the whole result into a failure.
                            processResultScript(item.path).also {
                                if (ServiceType.needsImageCheck) {
                                    checkNetEase(item.path)
                                }
                            }
                        }
                    }
                }

            // Success hands back the file URI, the GalleryItem and the script result path as
            // RESULT_OK, then finishes the activity.
            processResult.onSuccess { resultPath ->
                withContext(DispatcherProvider.dispatcher()) {
                    val intent =
                        Intent().apply {
                            data = Uri.fromFile(File(item.path))
                            putExtra("bundle_gallery_item", item)
                            putExtra("bundle_picker_result_path", resultPath)
                        }
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                    requireActivity().finish()
                }
            }

            processResult.onFailure { e ->
                withContext(DispatcherProvider.dispatcher()) {
                    // RenderScriptFailException shows its own message, NetEaseCheckFailException
                    // the invalid-photo text, and any other error the unknown-error text; the
                    // dialog cannot be cancelled and only dismisses.
                    CustomAlertDialog
                        .Builder(activity)
                        .setContentText(
                            when (e) {
                                is RenderScriptResult.RenderScriptFailException -> {
                                    e.message
                                }

                                is AiImageProcessor.NetEaseCheckFailException -> {
                                    ResourceUtils.getString(R.string.common_alert_unvalid_photo)
                                }

                                else -> {
                                    ResourceUtils.getString(R.string.common_alert_unknowerror)
                                }
                            },
                        ).setPositiveButton(R.string.common_ok, ::ignoreUnknownErrorClick)
                        .setCancelable2(false)
                        .show()
                }
            }
            (requireActivity() as? GalleryActivity)?.hideLoadingIndicator()
        }
    }

    /**
     * Writes into the arguments bundle, so schemeArgument returns the new value and it is kept
     * with the fragment's saved state.
     */
    private fun saveSchemeArgument(scheme: String) {
        arguments?.putString(KEY_SCHEME, scheme)
    }

    private fun scanQrCode(galleryItem: GalleryItem) {
        // Decoding goes through ThrottleRegistry.submit instead of running directly from the tap.
        ThrottleRegistry.submit {
            decodeQrCodeAndReturn(
                galleryItem,
            )
        }
    }

    /**
     * Each failure shows a non-cancelable dialog and returns without setting a result, so the
     * picker stays open; the specific catches come before the generic Exception so they keep their
     * own messages.
     */
    private fun decodeQrCodeAndReturn(galleryItem: GalleryItem) {
        val rawResult =
            try {
                QrCodeReader.readQrCode(galleryItem.path)
            } catch (e: NotFoundException) {
                CustomAlertDialog
                    .Builder(activity)
                    .setContentText("QR 코드를 인식할 수 없습니다.\n다른 이미지를 다시 선택해주세요.")
                    .setPositiveButton(R.string.common_ok, ::ignoreQrInvalidClick)
                    .setCancelable2(false)
                    .show()
                return
            } catch (e: QRMultiCountedException) {
                CustomAlertDialog
                    .Builder(activity)
                    .setContentText("QR 코드가 1개 존재하는 이미지로 다시 시도해주세요.")
                    .setPositiveButton(R.string.common_ok, ::ignoreQrMultiClick)
                    .setCancelable2(false)
                    .show()
                return
            } catch (e: Exception) {
                CustomAlertDialog
                    .Builder(activity)
                    .setContentRes(R.string.common_alert_unknowerror)
                    .setPositiveButton(R.string.common_ok, ::ignoreUnknownErrorClick)
                    .setCancelable2(false)
                    .show()
                return
            }

        // Only a successful decode returns, with the raw result under "QR_DATA" and RESULT_OK.
        val intent = Intent()
        intent.putExtra("QR_DATA", rawResult)
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }

    /**
     * The three no-op handlers give the dialogs an OK button that only dismisses them.
     */
    private fun ignoreQrInvalidClick(
        dialogInterface: DialogInterface,
        i: Int,
    ) {
    }

    private fun ignoreQrMultiClick(
        dialogInterface: DialogInterface,
        i: Int,
    ) {
    }

    private fun ignoreUnknownErrorClick(
        dialogInterface: DialogInterface,
        i: Int,
    ) {
    }

    private fun refreshListItems() {
        // Copies the list, so the adapter holds a snapshot instead of the loader's live list.
        val items: List<GalleryItem?> = ArrayList<GalleryItem>(itemList)
        adapter!!.setItems(items)
    }

    /**
     * RESULT_OK with a PhotoSaveResult extra shows it in the camera result fragment, reusing one
     * already attached under the tag; RESULT_OK without the extra does nothing. Any other code
     * removes that fragment with commitAllowingStateLoss, since the result can arrive after state
     * has been saved.
     */
    private fun handleCameraResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val resultData = result.data
            val resultSaveResult =
                resultData?.let {
                    // From API 33 the typed getParcelableExtra is used; older versions fall back
                    // to the deprecated untyped call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getParcelableExtra(
                            "bundle_photo_save_result",
                            PhotoSaveResult::class.java,
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        it.getParcelableExtra<PhotoSaveResult>("bundle_photo_save_result")
                    }
                }
            resultSaveResult?.let {
                val fragment =
                    parentFragmentManager.findFragmentByTag(FRAGMENT_TAG_GALLERY_CAMERA_RESULT)
                // An existing result fragment is updated in place instead of stacking a second
                // one.
                if (fragment is GalleryCameraResultFragment) {
                    fragment.setPhotoSaveResult(it)
                } else {
                    parentFragmentManager.beginTransaction().run {
                        val confirmBannerOption = galleryListViewModel.controller?.cameraParam?.confirmBannerOption
                        replace(
                            R.id.fragment_container,
                            GalleryCameraResultFragment.create(it, confirmBannerOption),
                            FRAGMENT_TAG_GALLERY_CAMERA_RESULT,
                        )
                        commit()
                    }
                }
            }
        } else {
            // 사진 찍기 취소
            parentFragmentManager.findFragmentByTag(FRAGMENT_TAG_GALLERY_CAMERA_RESULT)?.let {
                parentFragmentManager
                    .beginTransaction()
                    .remove(it)
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * The fragment-ktx setFragmentResultListener registers on parentFragmentManager, the same
     * manager the camera result fragment is added to.
     */
    private fun registerCameraResultListener() {
        setFragmentResultListener(REQUEST_KEY_GALLERY_CAMERA_RESULT, ::onCameraResult)
    }

    private fun onCameraResult(
        requestKey: String,
        bundle: Bundle,
    ) {
        if (requestKey == REQUEST_KEY_GALLERY_CAMERA_RESULT) {
            // The choice travels as a GalleryCameraResult ordinal and defaults to CANCEL when the
            // key is missing.
            val resultConfirm =
                bundle.getInt(
                    BUNDLE_RESULT_CONFIRM,
                    GalleryCameraResult.CANCEL.ordinal,
                )
            when (GalleryCameraResult.values()[resultConfirm]) {
                GalleryCameraResult.CANCEL -> {
                    // Cancel pops the result fragment and returns to the grid.
                    parentFragmentManager.popFragment(FRAGMENT_TAG_GALLERY_CAMERA_RESULT)
                }

                GalleryCameraResult.RETRY -> {
                    val context = requireActivity()
                    val cameraParam = galleryListViewModel.controller?.cameraParam ?: GalleryCameraParam.default
                    val intent = CameraIntents.buildCameraIntent(context, cameraParam)
                    // Retry launches the camera again with the same parameter fallback as the
                    // camera button.
                    cameraLauncher.launch(intent!!)
                }

                GalleryCameraResult.CONFIRM -> {
                    val galleryItem =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            bundle.getParcelable(
                                BUNDLE_RESULT_PHOTO_SAVE_RESULT,
                                GalleryItem::class.java,
                            )
                        } else {
                            @Suppress("DEPRECATION")
                            bundle.getParcelable<GalleryItem>(BUNDLE_RESULT_PHOTO_SAVE_RESULT)
                        }
                    // The script path, if present, lets processPickModeClick skip validation; a
                    // missing GalleryItem leaves the confirm ignored.
                    val resultScriptResultPath = bundle.getString(BUNDLE_RESULT_SCRIPT_RESULT_PATH)
                    galleryItem?.let {
                        processPickModeClick(it, resultScriptResultPath)
                    }
                }
            }
        }
    }

    private fun setupViewModelsAndListeners() {
        // Apart from the overview store, which is explicitly observed on the main thread, these
        // handlers run on whichever thread the subjects emit on.
        galleryListViewModel.loadingState.subscribe {
            this.reloadFromTop()
        }.addToDisposables(disposables)

        galleryListViewModel.itemTapSubject.subscribe {
            this.reloadItems()
        }.addToDisposables(disposables)

        galleryListViewModel.folderSubject.subscribe { result ->
            this.onLoadingChanged(result)
        }.addToDisposables(disposables)

        galleryListViewModel.scrollSubject.subscribe { flags ->
            this.onMediaChanged(flags)
        }.addToDisposables(disposables)

        galleryListViewModel.refreshSubject.subscribe {
            refreshOnResume()
        }.addToDisposables(disposables)

        GalleryOverviewStore.getOverviewSubject().composeObservableObserveOnMain().subscribe {
            notifyAdapterChanged(it)
        }.addToDisposables(disposables)

        galleryListViewModel.editingState.subscribe { editing ->
            updateItemDecoration(editing)
        }.addToDisposables(disposables)
    }

    /**
     * Ignored unless resumed.
     */
    private fun refreshOnResume() {
        if (isResumed) {
            refreshListData()
        }
    }

    /**
     * The emitted list is ignored; any emission rebinds the whole adapter.
     */
    private fun notifyAdapterChanged(list: List<*>) {
        adapter?.run { notifyDataSetChanged() }
    }

    private fun updateItemDecoration(editing: Boolean) {
        val mSpacing = DensityUtils.dpToPx(2.0f)
        // The previous decoration at index 0 is removed first so spacing does not stack on each
        // editing change.
        if (binding.recyclerView.itemDecorationCount > 0) {
            binding.recyclerView.removeItemDecorationAt(0)
        }
        binding.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                mSpacing,
                hasShortcut,
                isBannerTop,
                null,
                if (editing) DensityUtils.dpToPx(130f) else 0,
            ),
        )
    }

    /**
     * The pair is unused; the empty view is updated and any fling is stopped.
     */
    private fun onLoadingChanged(pair: Pair<*, *>) {
        updateEmptyView()
        binding.recyclerView.stopScroll()
    }

    private fun onMediaChanged(flags: EffectFlags) {
        if (isResumed) {
            // The flag fields are passed positionally as withAnim, zoomIndex and
            // needToRefreshPhotoItemList.
            onDataRefresh(flags.isFrontCamera, flags.mode, flags.hasBody)
        }

        // The banner refresh is skipped while IntentMediaResolver.isActive, and pendingRefresh is
        // cleared only when a refresh happens.
        if (!IntentMediaResolver.isActive) {
            if (flags.shouldRefreshBanner || pendingRefresh) {
                pendingRefresh = false
                adapter?.refreshAdBanner()
            }
        }
    }

    /**
     * Order: update the empty view, jump to the top, snapshot the items, then restart loading from
     * the start.
     */
    fun reloadFromTop() {
        updateEmptyView()
        binding.recyclerView.scrollToPosition(0)
        refreshListItems()
        GalleryItemDataLoader.getInstance().loadFromStart(currentTabArgument)
    }

    /**
     * Like reloadFromTop but keeps the scroll position and has the loader jump to the first
     * visible row.
     */
    fun reloadItems() {
        updateEmptyView()
        refreshListItems()
        GalleryItemDataLoader
            .getInstance()
            .jumpTo(getFirstVisiblePosition(), currentTabArgument)
    }

    /**
     * Re-adds the loader listener that refreshListData removes. An empty list asks the controller
     * to show all photos and skips the zoom. The zoom is posted with a 10ms delay, so it runs
     * after the refreshed items have had a chance to lay out and their rects can be read.
     */
    fun onDataRefresh(
        withAnim: Boolean,
        zoomIndex: Int,
        needToRefreshPhotoItemList: Boolean,
    ) {
        GalleryItemDataLoader.getInstance().addListener(dataLoaderListener)
        zoomAnimationIndex = zoomIndex
        if (needToRefreshPhotoItemList) {
            if (itemList.isEmpty()) {
                galleryListViewModel.controller!!.showAllPhotos()
                return
            }
            refreshListItems()
            if (withAnim && zoomAnimationIndex > -1) {
                binding.recyclerView.postDelayed({
                    runZoomAnimation()
                }, 10L)
            }
        } else if (withAnim && zoomIndex > -1) {
            binding.recyclerView.postDelayed({ runZoomAnimation() }, 10L)
        }
    }

    /**
     * Only detaches the loader listener; onDataRefresh attaches it again.
     */
    fun refreshListData() {
        GalleryItemDataLoader.getInstance().removeListener(dataLoaderListener)
    }

    fun scrollToItem(position: Int) {
        val layoutManager = binding.recyclerView.layoutManager
        layoutManager?.scrollToPosition(position)
    }

    /**
     * Live rect from the adapter; the !! throws before setupRecyclerView has run.
     */
    fun getItemRect(position: Int): Rect? = adapter!!.getItemRect(position)

    /**
     * Cached rect from the adapter's last cacheVisibleRects; null when there is no adapter or
     * nothing is cached.
     */
    fun getAdapterItemRect(position: Int): Rect? =
        adapter?.getCachedRect(position)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = GalleryViewLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The listener is removed with the view so loader callbacks do not reach a binding whose
        // view is destroyed.
        GalleryItemDataLoader.getInstance().removeListener(dataLoaderListener)
        super.onDestroyView()
    }

    /**
     * Order matters: arguments are read and hasShortcut and isBannerTop fixed before the adapter,
     * decorations and listeners are built from them.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        screenSizeHelper = ScreenInsets(requireActivity())
        glide = Glide.with(this)

        hasShortcut = hasShortcutArgument()

        // The lowercased copy is only parsed for host and query; validity is checked on the
        // original string.
        val schemeUri = schemeArgument.lowercase()
        val uri = Uri.parse(schemeUri)
        // Only a gallery-scheme host reads the "tab" and "mediatype" parameters.
        if (schemeArgument.isNotEmpty() && SchemeRouter.getSchemeOfName(uri.host) == SchemeConstants.GALLERY) {
            val params = SchemeParamParser.parseSchemeParams(uri.query ?: "")
            editMode = EditModeType.fromName(params["tab"])
            if (MediaType.fromMime(params["mediatype"] ?: "") == MediaType.VIDEO) {
                isVideoMediaType = true
            }
        }
        isSchemeValid = SchemeValidator.isValid(schemeArgument)

        val config = ToneUpConfigManager.configModel
        // The banner goes on top only when config puts it at TOP, the tab is ALL, there is no edit
        // mode and the scheme is not valid.
        isBannerTop =
            (config.galleryBannerPosition === GalleryBannerPosition.TOP) &&
                (currentTabArgument == GalleryListTab.ALL) && (editMode == null) && (!isSchemeValid)
        setupRecyclerView()
        setupViewModelsAndListeners()
        // Registered after setup so a camera result fragment can report back once the grid exists.
        registerCameraResultListener()
    }

    private fun setCloseOnScroll(value: Boolean) {
        closeOnScroll = value
    }

    companion object {
        /**
         * The tag is shared by handleCameraResult and the cancel branch of onCameraResult to find
         * the same result fragment.
         */
        private const val FRAGMENT_TAG_GALLERY_CAMERA_RESULT = "GalleryCameraResultFragment"
        private const val REQUEST_KEY_GALLERY_CAMERA_RESULT = "requestGalleryCameraResult"
        private const val BUNDLE_RESULT_CONFIRM = "resultConfirm"
        private const val BUNDLE_RESULT_PHOTO_SAVE_RESULT = "resultPhotoSaveResult"
        private const val BUNDLE_RESULT_SCRIPT_RESULT_PATH = "resultScriptResultPath"

        private const val KEY_TAB = "keyTab"
        private const val KEY_IS_QR_SCAN_MODE = "keyIsQrScanMODE"
        private const val KEY_SCHEME = "keyScheme"
        private const val KEY_HAS_SHORTCUT = "keyHasShortcut"

        /**
         * tab is a GalleryListTab ordinal; every value lands in arguments so it survives
         * recreation, and schemeArgument may be empty.
         */
        fun newInstance(
            tab: Int,
            isQrScanModeEnabled: Boolean,
            schemeArgument: String,
            hasShortcut: Boolean,
        ): GalleryListPageFragment =
            GalleryListPageFragment().apply {
                arguments =
                    Bundle().apply {
                        putInt(KEY_TAB, tab)
                        putBoolean(KEY_IS_QR_SCAN_MODE, isQrScanModeEnabled)
                        putString(KEY_SCHEME, schemeArgument)
                        putBoolean(KEY_HAS_SHORTCUT, hasShortcut)
                    }
            }
    }
}

/** The route of a scheme host, the gallery host included (fromName has no "gallery" entry). */
private fun SchemeRouter.Companion.getSchemeOfName(host: String?): SchemeRouter =
    if (host.equals("gallery", true)) (unnamed.GallerySchemeHandler as SchemeRouter) else SchemeRouter.fromName(host)
