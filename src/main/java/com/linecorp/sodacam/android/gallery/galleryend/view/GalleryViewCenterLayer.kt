/*
 * Runs the gallery end screen's central photo pager. It fills a GalleryViewPager and its adapter
 * with the model's items for the current tab, and keeps model.currentGalleryItemPosition and
 * GalleryItemDataLoader's position matched to the selected page. It answers a
 * GalleryActionController's events by rebuilding pages, showing a delayed loading spinner, locking
 * swipes or raising a one-time no-media alert. Loaded items flow from the data loader listener
 * into the adapter. setController must run before any page is selected, any controller event
 * arrives or any vertical swipe happens, because those paths use controller!!. attachListeners and
 * detachListeners are paired through onResume and onPause.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view

import android.app.Activity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import io.reactivex.disposables.CompositeDisposable as c82
import unnamed.DensityUtils
import unnamed.GalleryActionController
import unnamed.GalleryActionControllerListener
import unnamed.GalleryTracker
import unnamed.HandlerUtils
import unnamed.IntentMediaResolver
import unnamed.UriPermissionChecker
import unnamed.ViewUtils2

class GalleryViewCenterLayer(owner: Activity, thisLayout: View, model: GalleryViewModel) {

    private val activity = owner
    val layout = thisLayout
    private val model = model

    /**
     * requireViewById throws if the layout has no view with this id, so a wrong layout fails at
     * construction.
     */
    private val pagerLayout: View = thisLayout.requireViewById<View>(R.id.gallery_view_center_pager_layout)
    private var controller: GalleryActionController? = null

    var pager: GalleryViewPager? = null
        private set
    private var pagerAdapter: GalleryViewPagerAdapter? = null

    private var emptyView: View? = null

    private var loadingLayout: View? = null
    private var loadingProgress: ImageView? = null

    /**
     * Read by loadingRunnable when it fires, so a hideLoading within the 500 ms delay keeps the
     * spinner from appearing.
     */
    private var loading = false
    /**
     * Set on the first no-media alert and never cleared, so the dialog appears at most once per
     * layer.
     */
    private var alertShown = false

    /**
     * Holds the fullMode subscription made in init. clearSubscriptions, release and onDestroy all
     * clear it.
     */
    private val disposables = c82()

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        // A drag or fling moves the state to dragging or settling before a page is selected.
        // setCurrentItem without animation leaves it idle. Only real swipes are therefore counted
        // in onPageSelected.
        private var lastScrollState: Int = 0

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            GalleryItemDataLoader.getInstance().jumpTo(position, model.galleryListTab)

            // The position is stored before notifyUiRefresh, so anything refreshed from the model
            // sees the new page.
            model.currentGalleryItemPosition = position
            controller!!.notifyUiRefresh()

            if (lastScrollState != ViewPager.SCROLL_STATE_IDLE) {
                GalleryTracker.countSwipe()
                AnalyticsLogger.sendEvent("galleryEnd","gesture","swipe")
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling stops, every attached holder except the one at the model's
                // current position resets its image.
                pager!!.recycleOffscreenHolders()
            }
            lastScrollState = state
        }
    }

    private val controllerListener = object : GalleryActionControllerListener {
        override fun onCurrentItemValidateRequest() {
            checkCurrentItem()
        }

        override fun onGalleryContentsUpdated(isRefresh: Boolean) {
            // false means contents are still loading, so the spinner is scheduled. true rebuilds
            // the pages and hides the spinner.
            if (isRefresh) {
                refreshItems()
                hideLoading()
            } else {
                showLoading()
            }
        }

        override fun onItemsReloaded(position: Int) {
            updatePagerItems(position)
        }

        override fun onResourceReleaseRequired() {
            pager!!.resetAllHolders()
        }

        override fun onSubLayerClosed() {
            pager!!.resetAllHolders()
        }

        override fun onNoMedia() {
            showNoMediaAlert()
        }

        override fun onViewModeChanged() {
            updateSwipeLock()
        }

        override fun onEditModeChanged() {
            updateSwipeLock()
        }

        override fun onSharedEditStarted() {
            pager!!.resetAllHolders()
            updateSwipeLock()
        }
    }

    private val loaderListener = object : GalleryItemDataLoader.ItemListener {
        override fun onItemLoaded(it: GalleryItem?, position: Int) {
            // Fills the adapter slot at position with the loaded item, which may be null.
            pagerAdapter!!.setItem(it, position)
        }
    }

    private val loadingRunnable = Runnable {
        if (loading) {
            val anim = AnimationUtils.loadAnimation(activity, R.anim.take_progress_anim)
            loadingProgress!!.startAnimation(anim)

            loadingLayout!!.visibility = View.VISIBLE
            loadingProgress!!.visibility = View.VISIBLE
        }
    }

    init {
        setupPager(pagerLayout)
        findLoadingViews()

        // distinctUntilChanged makes only real changes of fullMode run animateBackground on every
        // attached holder, not repeats of the same value.
        disposables.add(model.fullMode.distinctUntilChanged()
            .subscribe { pager!!.unloadAllHolders() })
    }

    /**
     * Confirm or share mode is checked first, so it wins over shared photo edit: both lock
     * swiping, but only the first passes true to the current holder's pinch lock.
     */
    private fun updateSwipeLock() {
        when {
            model.isConfirmMode || model.isShareMode -> {
                pager!!.setSwipeLocked(true)
                pager!!.lockCurrentHolderPinch(true)
            }

            model.isSharedPhotoEditMode -> {
                pager!!.setSwipeLocked(true)
                pager!!.lockCurrentHolderPinch(false)
            }

            else -> {
                pager!!.setSwipeLocked(false)
                pager!!.lockCurrentHolderPinch(false)
            }
        }
    }

    private fun updatePagerItems(overrideCurrent: Int?) {
        pagerAdapter!!.replaceItems(model.galleryItemModel.getItems(model.galleryListTab))
        pager!!.adapter = pagerAdapter

        // Example: onItemsReloaded(3) opens page 3 even if the model still holds 5. Otherwise the
        // model's position is used.
        val currentItemToSet = overrideCurrent ?: model.currentGalleryItemPosition
        pager!!.setCurrentItem(currentItemToSet, false)

        // Read after setCurrentItem, so it includes any update the page change listener made.
        GalleryTracker.current.lastPosition = model.currentGalleryItemPosition
    }

    private fun refreshItems() {
        // An empty tab swaps the pager for the empty view. Otherwise holders are reset before the
        // items are swapped and the page is restored.
        if (model.galleryItemModel.getItems(model.galleryListTab).isEmpty()) {
            pager!!.visibility = View.GONE
            emptyView!!.visibility = View.VISIBLE
        } else {
            pager!!.visibility = View.VISIBLE
            emptyView!!.visibility = View.GONE
            pager!!.resetAllHolders()
            pagerAdapter!!.replaceItems(model.galleryItemModel.getItems(model.galleryListTab))
            pager!!.adapter = pagerAdapter
            pager!!.setCurrentItem(model.currentGalleryItemPosition, false)
        }
    }

    /**
     * Finds the current item again by its uri after the list changes. Example: the current item
     * was at 4 and an earlier item was removed, so indexOf returns 3. The model moves to 3 and the
     * pager is rebuilt on page 3.
     */
    private fun checkCurrentItem() {
        if (IntentMediaResolver.isActive) return

        val cur = model.currentGalleryItem ?: return

        if (cur.isUriEmpty() || model.galleryItemModel.getItems(model.galleryListTab).isEmpty())
            return

        GalleryItemDataLoader.getInstance().jumpTo(model.currentGalleryItemPosition, model.galleryListTab)

        val ndx = model.galleryItemModel.indexOf(cur.uri, model.galleryListTab)
        // The item is gone from the list. The alert is raised only when its uri is also no longer
        // accessible. An accessible item missing from the list changes nothing.
        if (ndx < 0) {
            if (!UriPermissionChecker.isAccessible(activity, cur.uri!!)) showNoMediaAlert()
            return
        }

        model.currentGalleryItemPosition = ndx
        // The pager already shows it (a page selected): setting the adapter again would put the pager back on page 0
        // and select ndx again, which asks for this check again.
        if (pager!!.currentItem == ndx) return
        pagerAdapter!!.replaceItems(model.galleryItemModel.getItems(model.galleryListTab))
        pager!!.adapter = pagerAdapter
        pager!!.setCurrentItem(ndx, false)
    }

    private fun showNoMediaAlert() {
        if (alertShown) return
        alertShown = true
        CustomAlertDialog.Builder(activity)
            .setContentRes(R.string.gallery_no_media_alert)
            .setPositiveButton(R.string.common_ok) { dialog, which ->
                controller!!.handleBack()
                controller!!.removeListener(controllerListener)
            }
            .setCancelable2(false)
            .show()
    }

    /**
     * The spinner becomes visible only if loading lasts longer than 500 ms.
     */
    private fun showLoading() {
        loading = true
        loadingProgress!!.setImageDrawable(activity.resources.getDrawable(R.drawable.loading_img))
        loadingLayout!!.postDelayed(loadingRunnable, 500)
    }

    private fun hideLoading() {
        loading = false
        // Cancels the pending runnable as well as hiding, so a spinner scheduled but not yet shown
        // never appears.
        loadingProgress!!.clearAnimation()
        loadingLayout!!.removeCallbacks(loadingRunnable)
        loadingLayout!!.visibility = View.GONE
    }

    private fun findLoadingViews() {
        loadingLayout = layout.findViewById<View>(R.id.gallery_view_center_loading_layout)
        loadingProgress = layout.findViewById<ImageView>(R.id.gallery_view_center_loading_progress)
    }

    /**
     * Sets the adapter and initial page at once, then posts a second pass. The posted block is
     * skipped in shared photo edit mode when the tab holds more than one item. Otherwise it syncs
     * the loader, reloads the adapter's items and returns the pager to the model's position.
     */
    private fun setupPager(view: View) {
        pagerAdapter = GalleryViewPagerAdapter(activity, model)

        pager = view.findViewById<GalleryViewPager>(R.id.gallery_view_center_viewpager)
        pager?.adapter = pagerAdapter
        pager?.pageMargin = DensityUtils.dpToPx(0F)
        pager?.setCurrentItem(model.currentGalleryItemPosition, false)
        // a vertical swipe closes the gallery unless swipe-down is locked
        pager?.setVerticalSwipeListener {
            if (!model.viewPagerLockSwipeDown) {
                AnalyticsLogger.sendEvent("photo","gesture","close")
                controller!!.handleBack()
            }
        }
        // The pager reads this model in its touch handling and current-holder lookup, which use
        // model!!.
        pager?.setModel(model)

        emptyView = view.findViewById<View>(R.id.gallery_view_center_empty_view)

        pagerAdapter!!.notifyDataSetChanged()

        model.galleryItemModel.getItems(model.galleryListTab)

        HandlerUtils.post {
            if (model.isSharedPhotoEditMode && model.galleryItemModel.getItems(model.galleryListTab).size > 1) {
                return@post
            }

            GalleryItemDataLoader.getInstance().jumpTo(model.currentGalleryItemPosition, model.galleryListTab)
            pagerAdapter!!.replaceItems(model.galleryItemModel.getItems(model.galleryListTab))
            pager?.setCurrentItem(model.currentGalleryItemPosition, false)
            pagerAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Only disposes subscriptions. Listeners are removed separately by detachListeners.
     */
    fun release() {
        clearSubscriptions()
    }

    /** Shows the pages of the current tab again, at the model's current position. */
    fun refresh() = refreshItems()

    /** Moves the pager to the page at position, without the swipe animation. */
    fun scrollTo(position: Int) {
        pager?.setCurrentItem(position, false)
    }

    /**
     * Unmutes every attached holder, then resumes only the video holders' playback.
     */
    fun resumeItems() {
        pager?.setAllMuted(false)
        pager?.let { ViewUtils2.resumePlayers(it) }
    }

    fun pauseItems() {
        pager?.setAllMuted(true)
        pager?.let { ViewUtils2.pausePlayers(it) }
    }

    /**
     * The current page's matrix is saved before holders are reset. Confirm mode only pauses the
     * current holder's playback, leaving the other pages as they are.
     */
    fun detachListeners() {
        GalleryItemDataLoader.getInstance().removeItemListener(loaderListener)
        pager!!.saveCurrentMatrix()
        pager!!.removeOnPageChangeListener(pageChangeListener)
        if (model.isConfirmMode) {
            pager?.currentHolder?.pausePlayback()
        } else {
            pager!!.resetAllHolders()
        }
    }

    fun attachListeners() {
        GalleryItemDataLoader.getInstance().addItemListener(loaderListener)
        // Paired with detachListeners: onResume attaches and onPause detaches.
        pager!!.addOnPageChangeListener(pageChangeListener)
    }

    fun clearSubscriptions() {
        disposables.clear()
    }

    fun setController(controller: GalleryActionController) {
        this.controller = controller

        controller.addListener(controllerListener)
    }

    fun setLayoutVisibility(visibility: Int) {
        layout.visibility = visibility
    }

    /** The end screen's names for the controller, the photo pages' visibility and its lifecycle. */
    fun setActionListener(controller: GalleryActionController) = setController(controller)

    fun setPhotoVisibility(visibility: Int) {
        pager?.visibility = visibility
    }

    /** Confirm mode: swiping and pinching lock on the saved page. */
    fun showConfirmMode() = updateSwipeLock()

    /**
     * Edit mode ended: the swipe and pinch locks are recomputed from the model's modes.
     */
    fun onEditModeFinished() = updateSwipeLock()

    /** Edit mode began: the pager swipe lock follows the new mode. */
    fun onEditModeStarted() = updateSwipeLock()

    /**
     * Listeners are attached before playback resumes, matching the reverse order in onPause.
     */
    fun onResume() {
        attachListeners()
        resumeItems()
    }

    fun onPause() {
        pauseItems()
        detachListeners()
    }

    fun onDestroy() = release()

    /**
     * Also makes the current holder untouchable. updateSwipeLock never calls lockCurrentHolder, so
     * nothing in this class undoes that third lock.
     */
    fun lockPager() {
        pager!!.setSwipeLocked(true)
        pager!!.lockCurrentHolderPinch(true)
        pager!!.lockCurrentHolder(true)
    }

    companion object
}

/** Continues the videos of the pager's attached pages (each page holder sits in its view's tag). */
private fun ViewUtils2.resumePlayers(pager: GalleryViewPager) {
    // The as? cast skips children whose tag is not a video holder.
    for (i in 0 until pager.childCount) {
        (pager.getChildAt(i).tag as? unnamed.GalleryVideoItemHolder)?.resumePlayback()
    }
}

/** Pauses the videos of the pager's attached pages. */
private fun ViewUtils2.pausePlayers(pager: GalleryViewPager) {
    // As in resumePlayers, only children tagged with a video holder are paused.
    for (i in 0 until pager.childCount) {
        (pager.getChildAt(i).tag as? unnamed.GalleryVideoItemHolder)?.pausePlayback()
    }
}
