/*
 * Coordinates the gallery end screen's actions: back and return-to-camera navigation, deleting and
 * favouriting the current item, and fanning events out to two listener lists. Item actions edit
 * the view model's list for the current tab and its current position, then ask listeners to
 * revalidate and restore loading. Deletion runs on a background scheduler through the batch
 * request, whose callback edits the list and posts the refresh to the main thread. release clears
 * both listener lists.
 */
package unnamed

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel
import com.linecorp.sodacam.android.gallery.gallerylist.GalleryListTab
import io.reactivex.Single as m8a
import unnamed.GalleryActionControllerListener as GalleryActionListener
import unnamed.GalleryControllerOwner as GalleryControllerHolder

/**
 * The activity must implement GalleryControllerOwner for the return-to-camera path, and the
 * launcher shows the system's favourite confirmation.
 */
class GalleryActionController(
    private val activity: Activity,
    private val viewModel: GalleryViewModel,
    private val deleteRequest: MediaBatchRequest,
    private val favoriteLauncher: ActivityResultLauncher<IntentSenderRequest>,
) {

    /**
     * Allows duplicates and is iterated directly, so a listener must not add or remove listeners
     * while a dispatch is running.
     */
    private val listeners = mutableListOf<GalleryActionListener>()

    fun handleBack() {
        // runFromSendAction 이나 toCamera 가 true 인 경우 그냥 finish
        if (viewModel.runFromSendAction || viewModel.toCamera) {
            activity.finish()
        } else {
            returnToCamera()
        }
    }

    /**
     * Casts the activity to GalleryControllerOwner, throwing ClassCastException if it is not one,
     * and dispatches the current position and refresh flag with fixed true, true, false flags.
     */
    fun returnToCamera() {
        (activity as GalleryControllerHolder).getGalleryController()
            .dispatchResult(
                EffectFlags(
                    viewModel.currentGalleryItemPosition,
                    viewModel.isNeedToRefreshPhotoItemList,
                    true,
                    true,
                    false
                )
            )
    }

    /**
     * Each notify method forwards to one callback with a different name, such as notifyItemRemoved
     * to onNoMedia and notifyLoadStarted to onResourceReleaseRequired.
     */
    fun notifyPositionChanged(position: Int) {
        listeners.forEach { it.onItemsReloaded(position) }
    }

    fun notifyLoadStarted() {
        listeners.forEach { it.onResourceReleaseRequired() }
    }

    fun notifyLoadingChanged(isLoading: Boolean) {
        listeners.forEach { it.onGalleryContentsUpdated(isLoading) }
    }

    fun notifySelectionCleared() {
        listeners.forEach { it.onSubLayerClosed() }
    }

    fun notifyItemRemoved() {
        listeners.forEach { it.onNoMedia() }
    }

    fun notifyItemAdded() {
        listeners.forEach { it.onItemAdded() }
    }

    fun notifyDataChanged() {
        listeners.forEach { it.onDataChanged() }
    }

    fun notifyScrolled() {
        listeners.forEach { it.onScrolled() }
    }

    fun notifyRefreshed() {
        listeners.forEach { it.onRefreshed() }
    }

    fun notifyModeChanged() {
        listeners.forEach { it.onViewModeChanged() }
    }

    fun notifyFocusChanged() {
        listeners.forEach { it.onSharedEditStarted() }
    }

    fun notifyUiRefresh() {
        listeners.forEach { it.onCurrentItemValidateRequest() }
    }

    /**
     * Sends notifyLoadingChanged(false) at once; true comes back only from the no-uri branch or
     * from DeleteCallback after the request succeeds.
     */
    fun deleteCurrentItem() {
        notifyLoadingChanged(false)
        // The lookup runs on the background scheduler, so listener calls from here are posted to
        // the main thread.
        m8a.fromCallable<Boolean> {
            val item = viewModel.currentGalleryItem
            val uri = item?.uri
            // With no current item or uri nothing is deleted; listeners get onItemRemoved and
            // loading is restored.
            if (uri == null) {
                MainThreadPoster.runOnMainThread(Runnable {
                    notifyItemRemoved()
                    notifyLoadingChanged(true)
                })
                return@fromCallable false
            } else {
                // Only the current item's uri is sent, and DeleteCallback edits the list once the
                // batch succeeds.
                deleteRequest.requestDelete(listOf(uri), DeleteCallback(this))
                return@fromCallable true
            }
        }
            .subscribeOn(SchedulerProvider2.background())
            .subscribe()
    }

    fun toggleFavorite() {
        // createFavoriteRequest needs Android 11 (API 30), so on older versions this does nothing.
        if (PermissionManager.isAndroid11OrLater) {
            viewModel.currentGalleryItem?.let { item ->
                val isFavorite = !item.isFavorite
                // The user confirms through the launcher, but the item's flag is flipped at once
                // without waiting for the answer.
                val request = MediaStore.createFavoriteRequest(
                    activity.contentResolver,
                    listOf(item.uri),
                    isFavorite
                )
                MediaUpdateTracker.track(item.uri)
                favoriteLauncher.launch(IntentSenderRequest.Builder(request.intentSender).build())

                item.isFavorite = !item.isFavorite

                // On the favourites tab the current item is removed and the position clamped; e.g.
                // position 4 in 5 items leaves 4 items and position 3, while the only item leaves
                // position -1, which is not stored.
                if (viewModel.galleryListTab == GalleryListTab.FAVORITE) {
                    val galleryItemModel = viewModel.galleryItemModel
                    var nextPosition = viewModel.currentGalleryItemPosition
                    val items = galleryItemModel.getItems(viewModel.galleryListTab)
                    if (nextPosition < items.size) {
                        items.removeAt(nextPosition)
                    }
                    if (nextPosition >= items.size) {
                        nextPosition = items.size - 1
                    }
                    if (nextPosition >= 0) {
                        viewModel.currentGalleryItemPosition = nextPosition
                    }
                    viewModel.isNeedToRefreshPhotoItemList = true
                    // If no items remain, the empty state is set and the screen returns to the
                    // camera before listeners refresh.
                    if (viewModel.isEmpty()) {
                        viewModel.setEmptyStatus()
                        returnToCamera()
                    }
                    notifyUiRefresh()
                    notifyLoadingChanged(true)
                }
            }
        }
    }

    /**
     * Null is ignored, and a listener added twice is called twice.
     */
    fun addListener(listener: GalleryActionListener?) {
        listener?.let(listeners::add)
    }

    fun removeListener(listener: GalleryActionListener) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    /** The end screen's own listener (actions started and finished, share, favourite). */
    private val actionListeners = mutableListOf<ControllerListener>()

    /**
     * Unlike addListener, a listener that is already present is not added again.
     */
    fun setListener(listener: ControllerListener) {
        if (!actionListeners.contains(listener)) actionListeners.add(listener)
    }

    /** The opening zoom ended: the pages check their current item (notifyUiRefresh). */
    fun onZoomAnimationEnd() = notifyUiRefresh()

    /** The share sheet closed: the end screen's action buttons work again. */
    fun onShareViewHidden() {
        actionListeners.forEach { it.onActionFinished() }
    }

    /** A delete was asked for: the action runs until the delete ends or is cancelled. */
    fun onDeleteRequested() {
        actionListeners.forEach { it.onActionStarted() }
    }

    /** A fresh end screen: the pages check the item they open on. */
    fun initialize() = notifyUiRefresh()

    fun onBack() = handleBack()

    fun finish() = activity.finish()

    /** Leaving an event-camera edit goes back to the camera. */
    fun onEventCameraExit() = returnToCamera()

    /** The loader has new items: the pages reload at the current position. */
    fun reloadItems() = notifyPositionChanged(viewModel.currentGalleryItemPosition)

    /** The share sheet's "more" opened the system share: the share action is under way. */
    fun onShareMoreClick() {
        actionListeners.forEach { it.onShareRequested() }
    }

    /** Drops every listener when the end screen goes. */
    fun release() {
        clearListeners()
        actionListeners.clear()
    }

    /**
     * Edits the list on whichever thread delivers onDeleteSucceeded and posts only the refresh to
     * the main thread; onDeleteStarted does nothing.
     */
    private class DeleteCallback(
        private val controller: GalleryActionController,
    ) : MediaBatchRequestCallback {
        override fun onDeleteStarted(uris: List<Uri>, flag: Boolean) {}

        override fun onDeleteSucceeded(processed: List<Uri>) {
            // An empty processed list skips the edit but still refreshes.
            if (processed.isNotEmpty()) {
                val viewModel = controller.viewModel
                val galleryItemModel = viewModel.galleryItemModel
                var nextPosition = viewModel.currentGalleryItemPosition
                val items = galleryItemModel.getItems(viewModel.galleryListTab)
                // Clamping happens only after a removal; e.g. position 2 in 3 items leaves 2 items
                // and position 1.
                if (nextPosition < items.size) {
                    items.removeAt(nextPosition)
                    if (nextPosition >= items.size) {
                        nextPosition = items.size - 1
                    }
                    if (nextPosition >= 0) {
                        viewModel.currentGalleryItemPosition = nextPosition
                    }
                }
                viewModel.isNeedToRefreshPhotoItemList = true
            }

            MainThreadPoster.runOnMainThread(Runnable {
                refreshAfterDelete(controller)
            })
        }

        private fun refreshAfterDelete(
            controller: GalleryActionController,
        ) {
            if (controller.viewModel.isEmpty()) {
                controller.viewModel.setEmptyStatus()
                controller.returnToCamera()
            }
            controller.notifyUiRefresh()
            controller.notifyLoadingChanged(true)
        }
    }
}
