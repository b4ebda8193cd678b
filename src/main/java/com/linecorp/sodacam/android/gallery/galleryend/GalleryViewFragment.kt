/*
 * Shows one gallery item full screen and lets the user share, delete, favourite or edit it.
 * onCreateView builds a GalleryViewModel from the shared item loader and wires the top, centre and
 * bottom layers and a share sheet to one GalleryActionController, whose callbacks come back
 * through editEventListener. Arguments from createInstance or createFromThumbnail are read first,
 * then any saved state, and only after that is the layout inflated, so the layers see the final
 * position, mode and scheme. Videos are edited in place by a VideoEditLayout added to the edit
 * container, while images go to a separate editor launched for a result. For non-image items it
 * also loads banner and interstitial ads and moves the photo's bottom edge to make room for them.
 */
package com.linecorp.sodacam.android.gallery.galleryend

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.linecorp.kuru.impl.TrackerHolder
import com.linecorp.sodacam.android.ad.editor.EditorPlace
import com.linecorp.sodacam.android.edit.EditLayout
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.VideoEditLayout
import com.linecorp.sodacam.android.edit.view.EditTopView
import com.linecorp.sodacam.android.ep.model.EditFrom
import com.linecorp.sodacam.android.gallery.GalleryEnterMode
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel
import com.linecorp.sodacam.android.gallery.galleryend.view.GalleryViewCenterLayer
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.VideoSaveProgressLayout
import com.linecorp.sodacam.android.gallery.gallerylist.GalleryListTab
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListController
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryContentType
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.infra.config.GlideModuleConfig
import com.linecorp.sodacam.android.infra.model.Size
import com.linecorp.sodacam.android.scheme.GoSchemeType
import com.linecorp.sodacam.android.scheme.SchemeRouter2
import com.linecorp.sodacam.android.share.type.ShareFileType
import com.linecorp.sodacam.android.share.type.ShareType
import com.linecorp.sodacam.android.share.ui.BottomShareView
import com.linecorp.sodacam.android.share.ui.ShareEtcFragment
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx
import com.fendezo.soda.android.R
import java.io.File
import java.util.Locale
import unnamed.ActivityChecker
import unnamed.AnalyticsLogger
import unnamed.AppPreferences
import unnamed.AppsFlyerTracker as AppsFlyerHolder
import unnamed.AsyncTaskCallback
import unnamed.BlurEffectDefaults
import com.bumptech.glide.load.engine.DiskCacheStrategy as CacheStrategy
import unnamed.ClickGuard
import unnamed.ControllerListener
import unnamed.DelayedTask
import unnamed.DeviceInfoStore
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import unnamed.EditConfirmListener
import unnamed.SchemeUtils as EditModeResolver
import unnamed.EditorAdController
import unnamed.GalleryActionController
import unnamed.GalleryEditMenu
import unnamed.GalleryEvent
import unnamed.GalleryControllerOwner as GalleryListProvider
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import unnamed.HandlerUtils
import unnamed.IntentMediaResolver
import unnamed.MediaEditRequests
import unnamed.PermissionManager
import unnamed.ResourceUtils
import unnamed.SchemeRouter as SchemeConstants
import unnamed.ScreenUtils
import unnamed.SessionTracker
import unnamed.Settings2
import unnamed.ShareHistoryStore
import unnamed.ThumbnailInfo
import unnamed.TopBarController
import unnamed.DeepLinkData
import unnamed.VideoVerifier
import com.linecorp.sodacam.android.camera.widget.ViewUtils
import unnamed.ZoomAnimator
import com.linecorp.sodacam.android.utils.addTo
import unnamed.choose

@StabilityInferred(parameters = 0)
class GalleryViewFragment : Fragment() {
    /**
     * Set in onCreateView; every method that uses it needs the view to have been created first.
     */
    private lateinit var topLayer: TopBarController
    /**
     * Holds the paging photo view; callers go through safe calls because it is null until
     * onCreateView runs.
     */
    private var centerLayer: GalleryViewCenterLayer? = null
    /**
     * The edit menu built over rootView. Its MenuClickListener sends a chosen edit type back into
     * showTooltipIfNeeded.
     */
    private lateinit var bottomLayer: GalleryEditMenu

    // view
    private var editLayout: EditLayout? = null
    /**
     * The inflated ConstraintLayout. applyTransition and applyAdGuideConstraint cast it to
     * ConstraintLayout, so the layout's root must stay one.
     */
    private lateinit var rootView: ViewGroup
    private lateinit var editLayoutContainer: FrameLayout
    private lateinit var adLayoutContainer: FrameLayout
    private lateinit var interstitialAdLayoutContainer: FrameLayout
    /**
     * Guideline whose end offset tracks the banner height, so the photo's bottom can be pinned
     * just above the banner.
     */
    private lateinit var adGuide: Guideline
    private var videoSaveProgress: VideoSaveProgressLayout? = null
    /**
     * Added to the banner container each time a banner is shown. On every layout pass it copies
     * the banner height into adGuide.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * Taken from the activity when it is a GalleryListProvider. Later code dereferences it with
     * !!, so a host activity without one fails in onCreateView.
     */
    private var galleryController: GalleryListController? = null

    // model
    private var viewModel: GalleryViewModel? = null

    private var galleryPresenter: GalleryActionController? = null
    private lateinit var bottomShareView: BottomShareView
    private lateinit var bgShareView: View
    private var glideRequests: RequestManager? = null

    // bottom layer
    private lateinit var preventClickView: View
    /**
     * The viewer's own bottom bar. It is hidden in edit, confirm and full modes and shown again
     * when edit ends in VIEW mode.
     */
    private var viewerBottomLayout: View? = null
    private lateinit var editButton: View
    private var shareButton: View? = null
    private var deleteButton: View? = null
    private var favoriteButton: View? = null
    private lateinit var animationImageView: ImageView
    private lateinit var favoriteTooltip: View
    private lateinit var favoriteTooltipTouchView: View

    /**
     * Computes the start and target geometry for the opening zoom from the thumbnail rect to the
     * full photo area.
     */
    private val zoomAnimator = ZoomAnimator()
    private var fromScheme = false
    /**
     * The deep-link string from the arguments, "" when none was given. showTooltipIfNeeded strips
     * its "showtooltip" parameter after each use.
     */
    private var scheme = ""
    /**
     * EDIT starts editing as soon as the view is created. VIEW shows the viewer bar and may play
     * the zoom animation.
     */
    private var enterMode = GalleryEnterMode.EDIT

    /**
     * Does nothing on purpose. Giving the overlay a click listener makes it consume taps, so views
     * underneath get none while it is showing.
     */
    private fun onPreventClick(
        @Suppress("UNUSED_PARAMETER") v: View,
    ) = Unit

    /**
     * Collects the Rx subscriptions made in subscribeViewModel and subscribeToFilter. onDestroy
     * disposes them all at once.
     */
    private val disposables = DisposableBag()

    /**
     * Its result handler resets the session tracker and re-enables the favourite button. The
     * launcher is handed to GalleryActionController, which decides when to launch it.
     */
    private val editResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            onActivityResult(it)
        }

    /**
     * Receives callbacks from GalleryActionController and turns them into button-state updates or
     * share-sheet toggles on this screen.
     */
    private val editEventListener =
        object : ControllerListener {
            override fun onSendActionFinished() {
                // Only a send action started through the view model's send path re-enables the
                // buttons; any other send completion leaves them as they are.
                if (getViewModel()?.runFromSendAction == true) {
                    setActionButtonsEnabled(true)
                }
            }

            override fun onShareRequested() {
                AnalyticsLogger.sendEvent("editdone", "top", "share")
                toggleShareMode()
            }

            override fun onActionFinished() {
                setActionButtonsEnabled(true)
            }

            override fun onFavoriteChanged() {
                updateFavoriteButton()
            }

            override fun onItemsUpdated(updated: Boolean) {
                // A false flag means nothing changed, so the buttons keep their current state.
                if (updated) {
                    updateEditButtons()
                }
            }
        }

    private val tooltipRunner = Settings2()

    /**
     * Used by openExternalEditor for the image editor. A RESULT_OK from it closes this screen
     * through onBackPressed.
     */
    private val shareResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onEditResult(it)
        }

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance in the process. The
         * favourite tooltip therefore shows at most once per process.
         */
        private var favoriteTooltipShown = false
        /**
         * Becomes true once any instance is created with saved state and is never cleared. From
         * then on onResume re-syncs the favourite and action buttons on every instance.
         */
        private var hasSavedState = false

        @Volatile
        private var animationRunning: Boolean = false

        fun isAnimationRunning(): Boolean = animationRunning

        fun setAnimationRunning(running: Boolean) {
            animationRunning = running
        }

        /**
         * Set by a page when the image it loaded is the current item while the model asks for the
         * zoom animation: the opening zoom may play.
         */
        @Volatile
        private var zoomAnimationRequested: Boolean = false

        fun setZoomAnimationRequested(requested: Boolean) {
            zoomAnimationRequested = requested
        }

        fun isZoomAnimationRequested(): Boolean = zoomAnimationRequested

        /**
         * Packs the event into arguments that readArguments reads back. The tab and enter mode are
         * stored as enum ordinals, so reordering either enum changes which value a stored bundle
         * restores.
         */
        fun createInstance(
            galleryEvent: GalleryEvent,
            scheme: String?,
            fromScheme: Boolean,
        ): GalleryViewFragment {
            val args =
                Bundle().apply {
                    putInt("photoItemIndex", galleryEvent.getItemIndex())
                    putParcelable("photoItemThumbsRect", galleryEvent.getThumbRect())
                    putBoolean("photoZoomAnimation", galleryEvent.isZoomAnimation())
                    putBoolean("GALLERY_VIEW_FRAGMENT_TO_CAMERA", galleryEvent.isToCamera())
                    putBoolean("GALLERY_VIEW_FRAGMENT_TO_EDIT", galleryEvent.isToEdit())
                    putString("keyScheme", scheme)
                    putBoolean("keyFromScheme", fromScheme)
                    putInt("KEY_GALLERY_TAB_LIST", galleryEvent.getGalleryTab().ordinal)
                    putInt("KEY_GALLERY_ENTER_MODE", galleryEvent.getEnterMode().ordinal)
                }

            return GalleryViewFragment().apply {
                arguments = args
            }
        }

        /** The gallery screen's name for createInstance. */
        fun newInstance(galleryEvent: GalleryEvent, scheme: String?, fromScheme: Boolean): GalleryViewFragment =
            createInstance(galleryEvent, scheme, fromScheme)

        /** The end page for media handed over from outside (createFromThumbnail). */
        fun newInstanceForMedia(thumbnailInfo: ThumbnailInfo): GalleryViewFragment = createFromThumbnail(thumbnailInfo)

        /**
         * Builds arguments with no item index, scheme, tab or enter mode. readArguments then falls
         * back to index 0, scheme "", and the first entry of each enum, and keyFromScheme is
         * always true.
         */
        fun createFromThumbnail(thumbnailInfo: ThumbnailInfo): GalleryViewFragment {
            val args =
                Bundle().apply {
                    putParcelable("photoItemThumbsRect", thumbnailInfo.getThumbRect())
                    putBoolean("photoZoomAnimation", thumbnailInfo.isZoomAnimation())
                    putBoolean("GALLERY_VIEW_FRAGMENT_TO_CAMERA", thumbnailInfo.isToCamera())
                    putBoolean("GALLERY_VIEW_FRAGMENT_TO_EDIT", thumbnailInfo.isToEdit())
                    putBoolean("keyFromScheme", true)
                }

            return GalleryViewFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * rootView is passed in rather than read from the field, so the lambda in onCreateView can
     * capture it. After logging the media type, showTooltipIfNeeded starts the editor for the
     * current item.
     */
    private fun onEditClick(
        rootView: View,
        @Suppress("UNUSED_PARAMETER") v: View,
    ) {
        // ClickGuard drops a second tap that comes too soon after the last one, so a double tap
        // cannot open the editor twice.
        if (ClickGuard.isFastClick()) {
            return
        }
        val isVideo = viewModel?.currentGalleryItem?.isVideo
        AnalyticsLogger.sendEventWithParam(
            "galleryEnd",
            "bottom",
            "edit",
            mapOf(
                "MT" to isVideo.choose("video", "photo"),
            ),
        )
        showTooltipIfNeeded(rootView)
    }

    private fun onShareClick(
        @Suppress("UNUSED_PARAMETER") v: View,
    ) {
        // Ignored before the view model exists. Otherwise it toggles the share sheet, the same
        // action the presenter's share request triggers.
        if (!ClickGuard.isFastClick() && viewModel != null) {
            AnalyticsLogger.sendEvent("galleryEnd", "bottom", "share")
            toggleShareMode()
        }
    }

    private fun onDeleteClick(
        @Suppress("UNUSED_PARAMETER") v: View,
    ) {
        if (ClickGuard.isFastClick()) {
            return
        }
        AnalyticsLogger.sendEvent("galleryEnd", "bottom", "delete")
        // Switches the top bar out of shared-photo edit mode before the confirmation dialog
        // appears.
        topLayer.setSharedPhotoEditMode(false)
        showDeleteDialog()
    }

    /**
     * Counts the items in the current tab; with zero items, as after deleting the last one, delete
     * and share are disabled. Example: a tab with 3 items enables both buttons.
     */
    private fun updateEditButtons() {
        val itemSize = viewModel?.galleryItemModel?.getItemsByTab(viewModel?.galleryListTab)?.size ?: 0
        setActionButtonsEnabled(itemSize > 0)
        updateFavoriteButton()
    }

    /**
     * Runs after readArguments, so a saved position, share mode and edit mode override what the
     * arguments set. A null bundle, meaning a fresh start, leaves everything as it was.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState ?: return

        savedInstanceState.run {
            val pos = getInt("outState_currentPhotoPosition", 0)
            val isShareMode = getBoolean("outState_isShareMode", false)
            val isEditMode = getBoolean("outState_isEditMode", false)
            viewModel!!.currentGalleryItemPosition = pos
            viewModel!!.isShareMode = isShareMode
            viewModel!!.isEditMode = isEditMode
        }
    }

    /**
     * Both buttons are dereferenced with !!, so this must not run before onCreateView has looked
     * them up.
     */
    private fun setActionButtonsEnabled(enabled: Boolean) {
        deleteButton!!.setButtonEnabled(enabled)
        shareButton!!.setButtonEnabled(enabled)
    }

    /**
     * Shows the tooltip only when PermissionManager.isAndroid11OrLater is true, outside
     * shared-photo edit and confirm modes, at most once per process and only while the stored
     * count is below 3. Example: with a stored count of 2, it shows once and the count becomes 3,
     * so no later launch shows it again.
     */
    private fun showFavoriteTooltip() {
        if (!PermissionManager.isAndroid11OrLater) return
        if (viewModel!!.isSharedPhotoEditMode || viewModel!!.isConfirmMode) return
        favoriteTooltip = rootView.findViewById(R.id.favorite_tooltip)!!
        favoriteTooltipTouchView = rootView.findViewById(R.id.favorite_tooltip_touch_view)!!
        if (!favoriteTooltipShown) {
            if (AppPreferences.getInstance().getGalleryFavoriteTooltipCount() < 3) {
                favoriteTooltipShown = true
                AppPreferences.getInstance().setGalleryFavoriteTooltipCount(AppPreferences.getInstance().getGalleryFavoriteTooltipCount() + 1)
                favoriteTooltip.visibility = View.VISIBLE
                favoriteTooltipTouchView.visibility = View.VISIBLE
                // Any touch hides the tooltip. Returning false leaves the touch unconsumed, so it
                // still reaches the views below.
                favoriteTooltipTouchView.setOnTouchListener { _, _ ->
                    favoriteTooltip.visibility = View.GONE
                    favoriteTooltipTouchView.visibility = View.GONE
                    false
                }
                // If no touch hides the tooltip first, it hides itself after one second.
                HandlerUtils.postDelayed({ hideFavoriteTooltip() }, 1000L)
            }
        }
    }

    private fun hideFavoriteTooltip() {
        favoriteTooltip.visibility = View.GONE
        favoriteTooltipTouchView.visibility = View.GONE
    }

    /**
     * A one-button dialog that must be closed with OK; back and outside taps do not dismiss it.
     */
    private fun showAlert(textRes: Int) {
        CustomAlertDialog
            .Builder(requireActivity())
            .setContentRes(textRes)
            .setPositiveButton(R.string.common_ok) { _, _ -> }
            .setCancelable2(false)
            .show()
    }

    /**
     * Does nothing when there is no current item. Otherwise it passes the share list both the
     * item's content uri and a file uri built from its path, then slides the sheet up over 300 ms.
     */
    private fun showShareView() {
        val currentPhotoItem =
            viewModel!!.currentGalleryItem ?: run {
                return
            }

        bgShareView.visibility = View.VISIBLE
        val uri = Uri.fromFile(File(currentPhotoItem.path))
        bottomShareView.initShareListView(activity, currentPhotoItem.uri, uri, currentPhotoItem.getShareFileType())
        TranslateAnimationUtils.animateWithDuration(bottomShareView, View.VISIBLE, true, TranslateAnimationUtils.DIRECTION.TO_UP, null, 300)
    }

    /**
     * Runs when VideoEditLayout confirms an edit. It switches every layer to confirm mode and
     * hides the viewer bar. For non-image items it shows an interstitial ad if one is ready, and
     * otherwise a banner.
     */
    private fun enterConfirmMode() {
        viewModel!!.isConfirmMode = true
        topLayer.showConfirmMode()
        centerLayer?.showConfirmMode()
        viewerBottomLayout?.let { ViewUtils.setVisible(it, false) }
        bottomLayer.refresh()
        if (!isImageItem()) {
            val interstitialPlace = EditorPlace.VIDEO_INTER
            val place = EditorPlace.VIDEO
            // The interstitial is checked first, so at most one of the two ads is shown on
            // entering confirm mode.
            if (galleryController!!.dataSource?.hasInterstitial(interstitialPlace) == true) {
                interstitialAdLayoutContainer.visibility = View.VISIBLE
                galleryController!!.dataSource!!.showInterstitial(interstitialPlace, interstitialAdLayoutContainer)
            } else if (galleryController!!.dataSource?.hasBanner(place) == true) {
                adLayoutContainer.visibility = View.VISIBLE
                galleryController!!.dataSource!!.showBanner(place, adLayoutContainer)
                // The listener keeps adGuide at the banner's height as the banner is laid out,
                // which pulls the photo's bottom up above it.
                adLayoutContainer.addOnLayoutChangeListener(layoutChangeListener)
            }
        }
    }

    /**
     * Despite its name, this starts editing. Video items go to startEditMode, using the given type
     * or one derived from the scheme, and other items go to the external editor. It returns false
     * when there is no current item or the item has no path.
     */
    private fun showTooltipIfNeeded(
        rootView: View,
        editModeTypeForVideo: EditModeType? = null,
    ): Boolean {
        val curItem =
            viewModel!!.currentGalleryItem ?: run {
                return false
            }
        if (curItem.path == null) return false
        val result =
            if (curItem.isVideo) {
                startEditMode(rootView, editModeTypeForVideo ?: getEditModeType(scheme))
            } else {
                openExternalEditor(curItem, scheme)
            }
        // Removes the "showtooltip" query parameter, so later calls see the scheme without it.
        // This runs after the editor has been started with the original scheme.
        scheme = DeepLinkData.removeQueryParameter(Uri.parse(scheme), "showtooltip").toString()
        return result
    }

    /**
     * Builds an image edit request from the item's path and scheme, using "" when the scheme is
     * null, and launches it through shareResultLauncher. It always returns true; the result comes
     * back later in onEditResult.
     */
    private fun openExternalEditor(
        currentItem: GalleryItem,
        scheme: String?,
    ): Boolean {
        MediaEditRequests
            .createImageRequest(
                    currentItem.path,
                    scheme ?: "",
                    EditFrom.ALBUM,
                ).also { request ->
                val intent = request.createIntent(requireContext())
                shareResultLauncher.launch(intent)
            }
        return true
    }

    /**
     * First offers the type to every child of the edit container that is a MenuClickListener, and
     * returns true as soon as one handles it. Any other path returns false, including the one that
     * builds a new VideoEditLayout.
     */
    private fun startEditMode(
        rootView: View,
        type: EditModeType,
    ): Boolean {
        val topEditLayout: EditTopView = rootView.findViewById(R.id.top_edit_layout)!!
        val topLayout: View = rootView.findViewById(R.id.gallery_view_top_layout)!!
        for (i in 0..<editLayoutContainer.childCount) {
            if (editLayoutContainer.getChildAt(i) is GalleryEditMenu.MenuClickListener) {
                (editLayoutContainer.getChildAt(i) as GalleryEditMenu.MenuClickListener)
                    .onMenuItemSelected(type)
                    .let { menuHandled ->
                        if (menuHandled) return true
                    }
            }
        }

        val curItem =
            viewModel!!.currentGalleryItem ?: run {
                return false
            }

        if (!checkVideoEditable(curItem)) return false
        // Only images and videos pass. Any other content type gets an alert and leaves edit mode
        // untouched.
        if (curItem.isImage || curItem.isVideo) {
            AnalyticsLogger.sendEventWithParam(
                "galleryEnd",
                "bottom",
                "edit",
                String.format("MT:%s", if (curItem.isVideo) "video" else "photo"),
            )
        } else {
            showAlert(R.string.common_alert_edit_not_supported)
            return false
        }
        bottomLayer.setEditModeType(type)
        AppsFlyerHolder.instance.trackEvent(AppsFlyerHolder.EDIT_EVENT)
        // Only videos are edited in place. For an image this method logs the event and sets the
        // menu's type, then returns without building a layout.
        if (curItem.isVideo) {
            editLayout =
                VideoEditLayout(
                    requireActivity(),
                    topEditLayout,
                    topLayout,
                    bottomLayer,
                    galleryController,
                    galleryPresenter,
                    viewModel,
                    preventClickView,
                    object : EditConfirmListener {
                        override fun onConfirm() {
                            enterConfirmMode()
                        }
                    },
                )

            editLayoutContainer.addView(editLayout)
            viewerBottomLayout?.let { ViewUtils.setVisible(it, false) }
            bottomLayer.onEditModeStarted()
            // The edit container becomes visible only once the layout reports it has loaded, not
            // when the layout is added.
            editLayout?.onLoadListener = EditLayout.OnLoadListener {
                showEditContainer()
            }
            viewModel!!.isEditMode = true
            editLayout?.onItemSelected(curItem, type)
            centerLayer?.onEditModeStarted()
            // Clears the last chosen filter and style ids so the new session does not start from
            // the previous one.
            DeviceInfoStore.getInstance().lastSelectedFilterId = 0L
            DeviceInfoStore.getInstance().lastSelectedStyleId = 0L
            topEditLayout.translationY = 0f
            topEditLayout.visibility = View.VISIBLE
            topLayout.visibility = View.GONE
            // Three seconds after a non-image edit starts, onEditTimeout loads ads with isEditMode
            // false.
            if (!isImageItem()) {
                HandlerUtils.postDelayed({ onEditTimeout() }, 3000L)
            }
        }
        return false
    }

    private fun showEditContainer() {
        editLayoutContainer.visibility = View.VISIBLE
    }

    /**
     * Any result other than RESULT_OK, such as a cancel, leaves the screen as it was.
     */
    private fun onEditResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            onBackPressed()
        }
    }

    private fun onEditTimeout() {
        loadAds(false)
    }

    /**
     * Images always pass. For videos, VideoVerifier codes -1, -2 and -3 map to alerts, and
     * otherwise a clip longer than 180000 ms is refused. Example: a 185000 ms clip gets the
     * duration alert, while a 120000 ms clip passes with resId 0.
     */
    private fun checkVideoEditable(curItem: GalleryItem): Boolean {
        if (!curItem.isVideo) return true
        val resId =
            when (VideoVerifier().verifyPath(curItem.path)) {
                -1 -> R.string.videoend_alert_video_edit_no_storage
                -2,
                -3,
                -> R.string.videoend_alert_video_not_supported_video

                else -> {
                    if (curItem.duration > 180000L) {
                        R.string.videoend_alert_video_edit_duration
                    } else {
                        0
                    }
                }
            }
        if (resId != 0) {
            showAlert(resId)
            return false
        }
        return true
    }

    /**
     * Hides the real photo and shows animationImageView in its place. It then loads the item's
     * first frame off the main thread and zooms it from the gallery thumbnail rect to the photo
     * area.
     */
    private fun playZoomAnimation() {
        val currentActivity: Activity? = getActivity()

        centerLayer?.setPhotoVisibility(View.INVISIBLE)
        animationImageView.visibility = View.VISIBLE
        SafeAsyncTaskEx(
            object : AsyncTaskCallback {
                private var bitmap: Bitmap? = null
                private var size: Size? = null

                override fun doInBackground(): Boolean {
                    // Runs on a background thread, so Glide's blocking get() is allowed here. A
                    // failure shows up in onPostExecute as a null bitmap.
                    val currentGalleryItem = getViewModel()!!.currentGalleryItem!!
                    bitmap =
                        glideRequests!!
                            .asBitmap()
                            .frame(0L)
                            .dontAnimate()
                            .load(currentGalleryItem.uri)
                            .apply(GlideRequestOptions.diskCacheStrategyOf(CacheStrategy.RESOURCE).frame(0L))
                            .submit(
                                GlideModuleConfig.getThumbnailSize(context),
                                GlideModuleConfig.getThumbnailSize(context),
                            ).get()
                    return false
                }

                override fun onPostExecute(
                    success: Boolean,
                    e: Exception?,
                ) {
                    // If the activity captured before the task started has been destroyed, the
                    // result is dropped without touching any views.
                    if (ActivityChecker.isDestroyed(currentActivity)) {
                        return
                    }
                    e?.printStackTrace()
                    // Without a bitmap there is nothing to animate, so the real photo is shown
                    // again at once.
                    if (bitmap == null) {
                        hideAnimationView()
                        return
                    }

                    size = zoomAnimator.calculateSize(currentActivity, bitmap!!.width, bitmap!!.height)
                    animationImageView.setImageBitmap(bitmap)
                    animationImageView.invalidate()

                    val top = ResourceUtils.getDimensionPixelSize(R.dimen.gallery_top_height)
                    val width = galleryController!!.displaySize.width
                    val height = galleryController!!.displaySize.height
                    // Uses the fragment view's height once it has been laid out, and the display
                    // height otherwise, minus the bottom bar. Example: view height 0, display
                    // 1080×2340, top 150 and bottom bar 200 give a target rect of (0, 150, 1080,
                    // 2140).
                    val bottom =
                        (if (view != null && requireView().height > 0) requireView().height else height) -
                            ResourceUtils.getDimensionPixelSize(R.dimen.gallery_bottom_height)

                    zoomAnimator.thumbRect = getViewModel()!!.galleryThumbRect
                    val targetRect = Rect(0, top, width, bottom)

                    // The start frame is centre-cropped into the thumbnail rect and the end frame
                    // fitted inside targetRect, so the image grows from the grid cell to the full
                    // view.
                    zoomAnimator.applyStartBitmap(
                        bitmap,
                        getViewModel()!!.galleryThumbRect,
                        ImageView.ScaleType.CENTER_CROP,
                    )
                    zoomAnimator.applyBitmap(bitmap, targetRect, ImageView.ScaleType.FIT_CENTER)
                    val zoomInAnim =
                        zoomAnimator.createZoomAnimator(
                            currentActivity,
                            animationImageView,
                            size,
                            0,
                            200,
                            true,
                        )
                    zoomInAnim.addListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                hideAnimationView()
                            }
                        },
                    )
                    zoomInAnim.start()
                }
            },
        ).execute()
    }

    /**
     * Pins the photo's bottom to the parent and hides the closed ad view, so the photo takes back
     * the space the ad used. It returns early when there is no centre layer.
     */
    private fun applyTransition(
        rootView: ViewGroup,
        adView: View,
    ) {
        if (centerLayer == null) return
        val constraintSet = ConstraintSet()
        val constraintLayout = rootView as ConstraintLayout
        constraintSet.clone(constraintLayout)
        val view = centerLayer!!.layout
        constraintSet.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.setVisibility(adView.id, View.GONE)
        constraintSet.applyTo(constraintLayout)
        val transition = AutoTransition()
        transition.ordering = TransitionSet.ORDERING_TOGETHER
        TransitionManager.beginDelayedTransition(rootView, transition)
    }

    /**
     * Pins the photo's bottom to adGuide. Example: with a 150 px banner, the layout listener sets
     * the guideline 150 px from the bottom, and the photo ends there.
     */
    private fun applyAdGuideConstraint(rootView: ViewGroup) {
        if (centerLayer == null) return
        val constraintSet = ConstraintSet()
        val constraintLayout = rootView as ConstraintLayout
        constraintSet.clone(constraintLayout)
        val view = centerLayer!!.layout
        constraintSet.connect(view.id, ConstraintSet.BOTTOM, adGuide.id, ConstraintSet.TOP)
        constraintSet.applyTo(constraintLayout)
        val transition = AutoTransition()
        transition.ordering = TransitionSet.ORDERING_TOGETHER
        TransitionManager.beginDelayedTransition(rootView, transition)
    }

    /**
     * Disabled buttons stay visible at 20% alpha and stop taking clicks. isEnabled itself is not
     * changed.
     */
    private fun View.setButtonEnabled(
        enabled: Boolean
    ) {
        this.run {
            isClickable = enabled
            alpha = if (enabled) 1.0f else 0.2f
        }
    }

    /**
     * Clears needToZoomAnimation so the zoom does not replay, then swaps the real photo back in.
     * The presenter's onZoomAnimationEnd is posted 210 ms later.
     */
    private fun hideAnimationView() {
        viewModel!!.needToZoomAnimation = false
        animationImageView.visibility = View.GONE
        centerLayer?.setPhotoVisibility(View.VISIBLE)
        // Deep-link entries whose scheme contains the app prefix skip the favourite tooltip.
        if (!scheme.contains(SchemeConstants.getSchemePrefix())) {
            showFavoriteTooltip()
        }
        HandlerUtils.postDelayed(
            object : DelayedTask() {
                override fun onRun() {
                    getGalleryPresenter()!!.onZoomAnimationEnd()
                }
            },
            210L,
        )
    }

    /**
     * Runs whatever the result code is, so the favourite button comes back even if the launched
     * request was cancelled.
     */
    private fun onActivityResult(result: ActivityResult) {
        SessionTracker.reset()
        setFavoriteEnabled(true)
    }

    /**
     * Returns DEFAULT for a null, empty or album scheme, and also when there is no current item.
     * Otherwise the scheme and the item's video flag decide the type.
     */
    private fun getEditModeType(scheme: String?): EditModeType =
        if (scheme.isNullOrEmpty() || SchemeRouter2.isAlbumScheme(scheme)) {
            EditModeType.DEFAULT
        } else {
            viewModel?.currentGalleryItem?.let { currentGalleryItem ->
                EditModeResolver.getEditModeType(scheme, currentGalleryItem.isVideo)
            } ?: EditModeType.DEFAULT
        }

    /**
     * Checks video before GIF, so an item flagged as both is shared as VIDEO.
     */
    private fun GalleryItem.getShareFileType(): ShareFileType =
        if (isVideo) {
            ShareFileType.VIDEO
        } else if (isGif) {
            ShareFileType.GIF
        } else {
            ShareFileType.PHOTO
        }

    /**
     * False when there is no current item, so the ad paths treat a missing item like a video.
     */
    private fun isImageItem(): Boolean {
        val currentPhotoItem = viewModel?.currentGalleryItem
        return currentPhotoItem != null && !currentPhotoItem.isVideo
    }

    /**
     * Flips the model flag, then picks show or hide from the sheet's actual visibility. Hiding
     * also forces the flag to false, so the two cannot stay out of step after a hide.
     */
    private fun toggleShareMode() {
        viewModel?.let { it.isShareMode = !it.isShareMode }
        if (bottomShareView.visibility == View.VISIBLE) {
            hideShareView()
        } else {
            showShareView()
        }
    }

    /**
     * Slides the sheet down over 300 ms and tells the presenter, whichever control closed it.
     */
    private fun hideShareView() {
        bgShareView.visibility = View.GONE
        TranslateAnimationUtils.animateWithDuration(bottomShareView, View.GONE, true, TranslateAnimationUtils.DIRECTION.TO_DOWN, null, 300)
        viewModel!!.isShareMode = false
        galleryPresenter!!.onShareViewHidden()
    }

    /**
     * Disables the buttons and notifies the presenter before asking. Cancel re-enables them, and
     * the delete button hands the deletion to the presenter. The dialog cannot be dismissed any
     * other way.
     */
    private fun showDeleteDialog() {
        setActionButtonsEnabled(false)
        galleryPresenter!!.onDeleteRequested()
        CustomAlertDialog
            .Builder(requireActivity())
            .setContentRes(R.string.gallery_delete_alert)
            .setPositiveButton(R.string.common_delete) { _, _ -> galleryPresenter!!.deleteCurrentItem() }
            .setNegativeButton(R.string.common_cancel) { _, _ -> setActionButtonsEnabled(true) }
            .setCancelable2(false)
            .show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Initializes the presenter only on a fresh start. A restored fragment keeps the state
        // that restoreState put back.
        if (savedInstanceState == null) {
            galleryPresenter!!.initialize()
        }
    }

    /**
     * Checks in a fixed order: an open share sheet closes first, then an open edit container. Only
     * when neither applies does the presenter go back and finish. It always returns true, so the
     * caller never handles back itself.
     */
    fun onBackPressed(): Boolean {
        if (bottomShareView.visibility == View.VISIBLE) {
            hideShareView()
            return true
        }
        if (editLayoutContainer.visibility == View.VISIBLE) {
            val layout = editLayout
            if (layout != null) {
                // In photo mode the press is consumed but the edit layout stays. Otherwise the
                // layout is removed and the edit and shared-photo flags are cleared.
                if (!layout.isPhotoMode()) {
                    editLayoutContainer.removeView(editLayout)
                    editLayout = null
                    viewModel!!.isEditMode = false
                    viewModel!!.isSharedPhotoMode = false
                    editLayoutContainer.visibility = View.GONE
                    bottomLayer.onEditModeFinished()
                    bottomLayer.refresh()
                    centerLayer?.onEditModeFinished()
                    showFavoriteTooltip()
                    // EDIT entry hands back to the presenter unless in confirm mode, while VIEW
                    // entry shows the viewer bar again.
                    if (enterMode == GalleryEnterMode.EDIT) {
                        if (galleryPresenter != null && viewModel?.isConfirmMode == false) {
                            galleryPresenter!!.onBack()
                        }
                    } else if (enterMode == GalleryEnterMode.VIEW) {
                        if (viewModel?.isConfirmMode == false) {
                            viewerBottomLayout?.let {
                                ViewUtils.setVisible(it, true)
                            }
                        }
                    }
                    if (viewModel!!.isEventCameraScheme()) {
                        galleryPresenter?.onEventCameraExit()
                    }
                }
                // Returned even when the layout stays in photo mode, so that press does not fall
                // through to finishing the screen.
                return true
            }
        }
        galleryPresenter?.let {
            it.onBack()
            it.finish()
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Each view creation gets a new view model over the loader's shared item model, so clear
        // and addItems below change that shared list.
        viewModel = GalleryViewModel()
        viewModel!!.galleryItemModel = GalleryItemDataLoader.getInstance().getItemModel()
        // For media shared in from outside, the list is replaced by the single item built from the
        // incoming uri, at index 0. If the uri cannot be turned into an item, the list is empty
        // and a null item is set.
        if (IntentMediaResolver.isActive) {
            AnalyticsLogger.sendEvent("galleryEnd", "bottom", "osshare")
            AnalyticsLogger.sendEvent("galleryEnd", "bottom", "edit")
            viewModel!!.galleryItemModel.clear()
            viewModel!!.isSharedPhotoMode = true
            val galleryItems = arrayListOf<GalleryItem>()
            val galleryItem = GalleryItemDataLoader.getInstance().createItem(IntentMediaResolver.getUri())
            galleryItem?.let { galleryItems.add(it) }
            viewModel!!.galleryItemModel.addItems(galleryItems)
            viewModel!!.galleryItemModel.setItem(0, galleryItem, viewModel!!.galleryListTab)
        }
        glideRequests = Glide.with(this)
        viewModel!!.glide = glideRequests

        val activity = requireActivity()
        if (activity is GalleryListProvider) {
            galleryController = activity.getGalleryController()
        }
        // Requires a GalleryListController. If the activity is not a GalleryListProvider,
        // galleryController!! throws here.
        galleryPresenter =
            GalleryActionController(
                activity,
                viewModel!!,
                galleryController!!.mediaBatchRequest,
                editResultLauncher,
            )

        if (savedInstanceState != null) {
            hasSavedState = true
        }

        // Subscriptions come before readArguments and restoreState. The fullMode handler uses safe
        // calls because viewerBottomLayout is still null at this point.
        subscribeViewModel()
        readArguments(arguments)
        restoreState(savedInstanceState)
        // Copied after readArguments so the model holds the scheme from the arguments, or "" when
        // none was given.
        viewModel!!.scheme = scheme
        rootView = inflater.inflate(R.layout.gallery_view_fragment, container, false) as ViewGroup

        rootView.requireViewById<View>(R.id.gallery_view_center_photo_layout).also { view ->
            centerLayer = GalleryViewCenterLayer(activity, view, viewModel!!)
        }

        rootView.requireViewById<View>(R.id.gallery_view_top_layout).also { view ->
            topLayer = TopBarController(activity, view, viewModel!!)
        }

        bottomLayer = GalleryEditMenu(activity, rootView, viewModel)

        videoSaveProgress = rootView.findViewById(R.id.gallery_video_editing_progress_layout)

        // The listener is attached before the layers and buttons can raise events, so no presenter
        // callback arrives without a receiver.
        galleryPresenter?.setListener(editEventListener)
        centerLayer?.setActionListener(galleryPresenter!!)
        topLayer.setActionListener(galleryPresenter!!)
        topLayer.setSharedPhotoEditMode(viewModel!!.isSharedPhotoEditMode)
        bottomLayer.setActionListener(galleryPresenter!!)

        editLayoutContainer = rootView.findViewById(R.id.edit_layout_container)!!
        adLayoutContainer = rootView.findViewById(R.id.ad_layout_container)!!
        interstitialAdLayoutContainer = rootView.findViewById(R.id.interstitial_ad_layout_container)!!
        adGuide = rootView.findViewById(R.id.guide_ad)!!
        // Reacts only while the banner container is visible, so laying out a hidden container
        // leaves the guideline alone.
        layoutChangeListener =
            View.OnLayoutChangeListener { v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
                ->
                if (adLayoutContainer.visibility == View.VISIBLE) {
                    adGuide.setGuidelineEnd(adLayoutContainer.height)
                    applyAdGuideConstraint(rootView)
                }
            }
        preventClickView = rootView.findViewById(R.id.prevent_click_view)!!
        preventClickView.setOnClickListener(this::onPreventClick)
        // A menu pick goes through showTooltipIfNeeded with the chosen type and always reports the
        // pick as handled.
        bottomLayer.setOnMenuClickListener(
            object : GalleryEditMenu.MenuClickListener {
                override fun onMenuItemSelected(editModeType: EditModeType): Boolean {
                    showTooltipIfNeeded(rootView, editModeType)
                    return true
                }
            },
        )

        viewerBottomLayout = rootView.findViewById(R.id.viewer_bottom_layout)

        rootView.requireViewById<View>(R.id.gallery_view_btn_edit).also { view ->
            view.setOnClickListener { v: View -> onEditClick(rootView, v) }
            editButton = view
        }

        rootView.requireViewById<View>(R.id.gallery_view_btn_share).also { view ->
            view.setOnClickListener(this::onShareClick)
            shareButton = view
        }

        rootView.requireViewById<View>(R.id.gallery_view_btn_delete).also { view ->
            view.setOnClickListener(this::onDeleteClick)
            deleteButton = view
        }

        rootView.requireViewById<View>(R.id.gallery_view_btn_favorite).also { view ->
            view.setOnClickListener { v: View -> onFavoriteClick(v) }
            favoriteButton = view
        }
        // Needs favoriteButton, so it must come after the button lookup above.
        updateFavoriteButton()
        setupShareView(rootView, activity)

        rootView.requireViewById<ImageView>(R.id.gallery_view_zoom_animation_image_view).also { v ->
            animationImageView = v
        }

        setAnimationRunning(false)
        // The opening zoom plays only in VIEW mode, when the arguments asked for it, and not for
        // the event-camera scheme.
        if (viewModel!!.needToZoomAnimation &&
            !viewModel!!.isEventCameraScheme() &&
            enterMode == GalleryEnterMode.VIEW
        ) {
            playZoomAnimation()
        }

        topLayer.refresh()
        BlurEffectDefaults.INSTANCE.applyDefaults()
        // In EDIT mode the editor opens immediately on creation, without waiting for a tap.
        if (enterMode == GalleryEnterMode.EDIT) {
            viewModel!!.galleryEnterMode = enterMode
            showTooltipIfNeeded(rootView)
        }
        return rootView
    }

    /**
     * Releases the presenter, tells the controller the album is no longer visible, and for
     * non-image items resets the dismissal flags and closes ads with "page close". Rx
     * subscriptions are disposed last.
     */
    override fun onDestroy() {
        super.onDestroy()
        centerLayer?.onDestroy()
        galleryPresenter!!.release()

        galleryController?.getAlbumVisibleState()?.onNext(false)
        if (!isImageItem()) {
            galleryController!!.dataSource?.setBannerDismissed(false)
            galleryController!!.dataSource?.setInterstitialDismissed(false)
            galleryController!!.dataSource?.closeAd(null, "page close")
        }
        disposables.dispose()
    }

    override fun onPause() {
        centerLayer?.onPause()
        // Lets the edit layout release its editing resources while paused; onResume prepares them
        // again.
        editLayout?.onReleaseEdit()
        SessionTracker.reset()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        TrackerHolder.isImage.onNext(true)
        IntentMediaResolver.isActive
        centerLayer?.onResume()
        topLayer.onResume()
        bottomShareView.onResume()

        // Once any instance has restored from saved state, resumes re-apply the favourite state
        // and re-enable the action buttons.
        if (hasSavedState) {
            updateFavoriteButton()
            setActionButtonsEnabled(true)
        }
        editLayout?.onPrepareEdit()
        // For non-image items, ads load again only when the data source reports needsReload, after
        // both dismissal flags are cleared.
        if (!isImageItem()) {
            if (galleryController?.dataSource != null) {
                val isShowPreCached = galleryController!!.dataSource?.needsReload() == true
                if (isShowPreCached) {
                    galleryController!!.dataSource?.setBannerDismissed(false)
                    galleryController!!.dataSource?.setInterstitialDismissed(false)
                    loadAds(true)
                }
            }
        }
    }

    /**
     * Saves the keys that restoreState reads: position, share mode and edit mode.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.run {
            putInt("outState_currentPhotoPosition", viewModel!!.currentGalleryItemPosition)
            putBoolean("outState_isShareMode", viewModel!!.isShareMode)
            putBoolean("outState_isEditMode", viewModel!!.isEditMode)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Missing keys fall back to 0, false or "". An index above the model's photoItemSize makes the
     * whole method return, leaving the thumb rect, flags, scheme and enter mode unset. Example:
     * index 7 with a size of 5 stops here.
     */
    private fun readArguments(arguments: Bundle?) {
        arguments?.run {
            // Indexes the enum by the stored ordinal, so an ordinal outside the entries throws.
            viewModel!!.galleryListTab = GalleryListTab.entries.toTypedArray()[arguments.getInt("KEY_GALLERY_TAB_LIST", 0)]
            val itemIndex =
                if (IntentMediaResolver.isActive) {
                    0
                } else {
                    getInt("photoItemIndex").also {
                        if (it > viewModel!!.photoItemSize) return
                    }
                }
            viewModel!!.currentGalleryItemPosition = itemIndex
            viewModel!!.galleryThumbRect = getParcelable<Rect>("photoItemThumbsRect")
            viewModel!!.needToZoomAnimation = getBoolean("photoZoomAnimation")
            viewModel!!.toCamera = getBoolean("GALLERY_VIEW_FRAGMENT_TO_CAMERA")
            viewModel!!.toEditMode = getBoolean("GALLERY_VIEW_FRAGMENT_TO_EDIT")
            viewModel!!.toQRScanMode = getBoolean("IsQRScanMode")
            fromScheme = getBoolean("keyFromScheme", false)
            scheme = getString("keyScheme", "")
            enterMode = GalleryEnterMode.entries.toTypedArray()[arguments.getInt("KEY_GALLERY_ENTER_MODE")]
        }
    }

    /**
     * Reloads items on every loader event except in confirm mode, so the confirmed item is not
     * replaced under the user. The fullMode stream hides the viewer bar in full mode, and
     * distinctUntilChanged skips repeated values.
     */
    private fun subscribeViewModel() {
        disposables.add(
            GalleryItemDataLoader
                .getInstance()
                .getLoadEvents()
                .subscribe {
                    if (!viewModel!!.isConfirmMode) {
                        galleryPresenter!!.reloadItems()
                    }
                },
        )
        viewModel!!.fullMode
            .distinctUntilChanged()
            .subscribe { fullMode ->
                if (fullMode) {
                    viewerBottomLayout?.visibility = View.GONE
                } else {
                    viewerBottomLayout?.visibility = View.VISIBLE
                }
            }.addTo(disposables)
        subscribeToFilter()
    }

    /**
     * Takes a filter id from the controller's params stream and applies it only while editing.
     * Events without the id are skipped, and a non-numeric id is ignored by toIntOrNull.
     */
    private fun subscribeToFilter() {
        disposables.add(
            galleryController!!.paramsStream.subscribe { params ->
                val filterId = params[GoSchemeType.FILTER_ID.id] as String? ?: return@subscribe
                if (viewModel!!.isEditMode) {
                    filterId.toIntOrNull()?.let { editLayout?.applyFilterById(it) }
                }
            },
        )
    }

    /**
     * Wires the share sheet's listeners and sizes it to the screen-specific height. The list is
     * filled up front only when the current item has a path.
     */
    private fun setupShareView(
        rootView: View,
        activity: Activity,
    ) {
        bgShareView = rootView.findViewById(R.id.bg_share_view)!!
        bgShareView.setOnClickListener {
            hideShareView()
        }
        bottomShareView = rootView.findViewById(R.id.bottom_share)!!
        bottomShareView.layoutParams.height = ScreenUtils.getBottomShareHeight()
        bottomShareView.setShareClickListener(
            object : BottomShareView.ShareClickListener {
                // The event name depends on whether the share came from confirm mode or from the
                // plain viewer.
                override fun onAnyItemClick(shareType: ShareType) {
                    if (getViewModel()?.isConfirmMode == true) {
                        AnalyticsLogger.sendEventWithParam("editdone", "top", "shareDone", shareType.toString().lowercase(Locale.getDefault()))
                    } else {
                        AnalyticsLogger.sendEventWithParam("galleryEnd", "bottom", "shareDone", shareType.toString().lowercase(Locale.getDefault()))
                    }
                }

                override fun onCancelClick() {
                    hideShareView()
                }

                override fun onCopyTextClick(shareString: String) {
                    hideShareView()
                }

                override fun onShareItemClick(shareType: ShareType) {
                    ShareHistoryStore.getInstance().addHistory(shareType)
                    hideShareView()
                }

                // Shows the extra share options by replacing the contents of
                // share_fragment_container. commitAllowingStateLoss lets the replace run even
                // after state has been saved.
                override fun onMoreClick(shareFileType: ShareFileType,  uri: Uri) {
                    getGalleryPresenter()!!.onShareMoreClick()
                    val fm = this@GalleryViewFragment.activity!!.supportFragmentManager
                    val fragment = ShareEtcFragment.createInstance(shareFileType, uri, true)
                    fragment.setFinishCallback { finishedFragment, type ->
                        removeShareFragment(fm, finishedFragment, type)
                    }

                    fm.beginTransaction().replace(R.id.share_fragment_container, fragment, "photoEndShareEtcFragment").commitAllowingStateLoss()
                }

                // Always removes the finished fragment, but hides the share sheet only when a
                // share type came back.
                private fun removeShareFragment(
                    fm: FragmentManager,
                    fragment: Fragment?,
                    type: String?,
                ) {
                    if (fragment != null) {
                        fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
                    }
                    if (type != null) {
                        hideShareView()
                    }
                }
            },
        )
        // Consumes every touch on the sheet so touches do not reach the views behind it.
        bottomShareView.setOnTouchListener { _, _ ->
            true
        }
        val currentGalleryItem = viewModel!!.currentGalleryItem
        currentGalleryItem?.path ?: return
        val type = currentGalleryItem.getShareFileType()
        val uri = Uri.fromFile(File(currentGalleryItem.path))
        bottomShareView.initShareListView(activity, currentGalleryItem.uri, uri, type)
    }

    /**
     * Logs "remove" or "add" from the current state, then disables the button while the presenter
     * toggles the favourite. onActivityResult turns the button back on.
     */
    private fun onFavoriteClick(
        @Suppress("UNUSED_PARAMETER") v: View,
    ) {
        viewModel?.currentGalleryItem?.let {
            run {
                AnalyticsLogger.sendEventWithParam(
                    "galleryEnd",
                    "bottom",
                    "favorite",
                    mapOf(
                        "GFT" to it.favorite.choose("remove", "add"),
                    ),
                )
                setFavoriteEnabled(false)
                galleryPresenter!!.toggleFavorite()
                updateFavoriteButton()
            }
        }
    }

    /**
     * Shown only when PermissionManager.isAndroid11OrLater is true and neither confirm nor
     * shared-photo edit mode is on. The background follows the item's favourite flag. With no
     * current item, nothing changes.
     */
    fun updateFavoriteButton() {
        viewModel?.currentGalleryItem?.let {
            val favorite = it.favorite
            favoriteButton!!.visibility =
                if (PermissionManager.isAndroid11OrLater &&
                    viewModel?.isConfirmMode == false &&
                    viewModel?.isSharedPhotoEditMode == false
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            favoriteButton!!.setBackgroundResource(if (favorite) R.drawable.edit_favorite_on else R.drawable.edit_favorite)
        }
    }

    fun setFavoriteEnabled(enable: Boolean) {
        favoriteButton?.isEnabled = enable
    }

    fun setTopLayerIndex(position: Int) {
        topLayer.updateIndex(position)
    }

    fun getGalleryPresenter(): GalleryActionController? = galleryPresenter

    fun getViewModel(): GalleryViewModel? = viewModel

    /** The page pager of the end view (its centre layer); null before the view is created. */
    fun getViewPagerController(): GalleryViewCenterLayer? = centerLayer

    /** Rebuilds the pages from the current tab's items. */
    fun refreshGalleryView() {
        centerLayer?.refresh()
    }

    /** Shows the item at position: the pager moves there and the top layer shows its index. */
    fun moveToPosition(position: Int) {
        centerLayer?.scrollTo(position)
        setTopLayerIndex(position)
    }

    /** Tears down the edit layout, then runs callback (the activity's own finish). */
    fun finishWithCallback(callback: () -> Unit) {
        releaseEditLayout { callback() }
    }

    /**
     * With an edit layout, the callback waits until its renderer has been destroyed. Without one,
     * it runs at once. A null callback is allowed.
     */
    fun releaseEditLayout(onDestroyed: Runnable?) {
        val layout = editLayout
        if (layout != null) {
            layout.runOnRenderDestroyed { onDestroyed?.run() }
            return
        }
        onDestroyed?.run()
    }

    /**
     * Returns early for image items and when there is no ad data source. Otherwise it asks the
     * data source for an interstitial and a banner. isEditMode is true when called from onResume
     * and false from the edit timeout.
     */
    private fun loadAds(isEditMode: Boolean) {
        if (isImageItem()) {
            return
        }
        if (galleryController!!.dataSource == null) {
            return
        }
        // Chosen from the item's content type, and left null when it is neither IMAGE nor VIDEO.
        var place: EditorPlace? = null
        if (viewModel!!.currentGalleryItem?.contentType == GalleryContentType.IMAGE) {
            place = EditorPlace.IMAGE
        } else if (viewModel!!.currentGalleryItem?.contentType == GalleryContentType.VIDEO) {
            place = EditorPlace.VIDEO
        }
        // Any place other than IMAGE, including null, uses the video interstitial.
        var interstitialPlace: EditorPlace? =
            if (place == EditorPlace.IMAGE) {
                EditorPlace.IMAGE_INTER
            } else {
                EditorPlace.VIDEO_INTER
            }
        galleryController!!.dataSource?.loadInterstitial(
            interstitialPlace,
            interstitialAdLayoutContainer,
            object : EditorAdController.AdCallback {
                override fun onAdDismissed(hidden: Boolean) {}
                override fun onError(i: Int, s: String) {}
                override fun onAdLoaded() {}
                // After the interstitial closes, its space is collapsed and a banner is shown in
                // its place if one is ready.
                override fun onClosed() {
                    applyTransition(rootView, interstitialAdLayoutContainer)
                    if (galleryController!!.dataSource?.hasBanner(place) == true) {
                        adLayoutContainer.visibility = View.VISIBLE
                        galleryController!!.dataSource!!.showBanner(place, adLayoutContainer)
                        adLayoutContainer.addOnLayoutChangeListener(layoutChangeListener)
                    }
                }
            },
            isEditMode,
        )
        // banner ad
        galleryController!!.dataSource?.loadBanner(
            place,
            adLayoutContainer,
            object : EditorAdController.AdCallback {
                override fun onError(i: Int, s: String) {}
                override fun onClosed() {
                    applyTransition(rootView, adLayoutContainer)
                }
                // A loaded banner is shown only when isEditMode is true. From the edit timeout it
                // stays loaded but hidden.
                override fun onAdLoaded() {
                    if (galleryController!!.dataSource?.hasBanner(place) == true) {
                        if (isEditMode) {
                            adLayoutContainer.visibility = View.VISIBLE
                            galleryController!!.dataSource?.showBanner(place, adLayoutContainer)
                            adLayoutContainer.addOnLayoutChangeListener(layoutChangeListener)
                        }
                    }
                }
                // Records the dismissal in both flags, collapses the banner space and resets the
                // guideline to 0. One second later the ad is closed if the data source says it
                // should be.
                override fun onAdDismissed(hidden: Boolean) {
                    if (galleryController != null && galleryController!!.dataSource != null) {
                        galleryController!!.dataSource?.setBannerDismissed(hidden)
                        galleryController!!.dataSource?.setInterstitialDismissed(hidden)
                        applyTransition(rootView, adLayoutContainer)
                        adGuide.setGuidelineEnd(0)
                        Handler(Looper.myLooper()!!).postDelayed(
                            {
                                if (galleryController!!.dataSource?.shouldClose() == true) {
                                    galleryController!!.dataSource?.closeAd(place, "")
                                }
                            },
                            1000,
                        )
                    }
                }
            },
            isEditMode,
        )
    }
}
