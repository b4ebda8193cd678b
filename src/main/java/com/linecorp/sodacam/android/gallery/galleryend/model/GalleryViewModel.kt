/*
 * Holds the state of the gallery view screen. This covers mode flags, rotation, the selected
 * filter, a full-screen subject, and the position of the current photo. currentGalleryItem is
 * derived from galleryItemModel's items for the active galleryListTab whenever
 * currentGalleryItemPosition is assigned. Three accessors share the single shared-photo flag
 * isSharedPhotoEditMode.
 */
package com.linecorp.sodacam.android.gallery.galleryend.model

import android.graphics.Matrix
import android.graphics.Rect
import com.bumptech.glide.RequestManager as h
import com.linecorp.sodacam.android.filter.adapter.model.EditFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.gallery.GalleryEnterMode
import com.linecorp.sodacam.android.gallery.gallerylist.GalleryListTab
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import unnamed.GalleryBlurDefaults
import unnamed.GalleryItemModel
import unnamed.SchemeUtils
import unnamed.FilterSelectionProvider as SelectedFilterProvider
import unnamed.ValueSubject

class GalleryViewModel : SelectedFilterProvider {
    /**
     * Written only through seRotation.
     */
    var rotation = 0
        private set
    var glide: h? = null
    var isEditMode = false

    /**
     * Starts as NULL and goes back to NULL in resetEditParam; isModified compares its id with the
     * original filter's id.
     */
    private var sodaFilterListModel = SodaFilterListModel.NULL
    var isConfirmMode = false
    var galleryEnterMode: GalleryEnterMode? = null
    var isInEditMode = false
    var isShareMode = false
    var isShareEtcFragmentShow = false
    var outerMatrix: Matrix? = null
    var isFilterPowerVisiblity = false
    var isNeedToRefreshPhotoItemList = false
    var needToZoomAnimation = false
    var isSharedPhotoEditMode = false
        private set

    /** A photo shared in from outside is being shown (the same state setSharedPhotoMode keeps). */
    var isSharedPhotoMode: Boolean
        get() = isSharedPhotoEditMode
        /**
         * The setter is renamed because its default JVM name, setSharedPhotoMode(boolean), would
         * clash with the setSharedPhotoMode function below.
         */
        @JvmName("assignSharedPhotoMode")
        set(value) {
            isSharedPhotoEditMode = value
        }

    var sharedPhotoMode: Boolean
        get() = isSharedPhotoEditMode
        /**
         * Renamed for the same reason: this property's default setter would also be named
         * setSharedPhotoMode.
         */
        @JvmName("assignSharedPhotoModeFlag")
        set(value) {
            isSharedPhotoEditMode = value
        }
    var viewPagerLockSwipeDown = false

    var galleryItemModel: GalleryItemModel = GalleryItemModel()
    /**
     * Starts as false, so toggleFullMode can always read a value.
     */
    var fullMode: ValueSubject<Boolean> = ValueSubject.createDefault(
            false)
    var editType = EditType.FILTER_MODE
    var isGalleryZoomAnimation = true
    var galleryThumbRect: Rect? = null
    var filterViewModel: EditFilterViewModel = EditFilterViewModel()
    var scheme: String = ""
    var galleryListTab = GalleryListTab.ALL
    var swipeToLeft = true

    fun seRotation(rotation: Int) {
        this.rotation = rotation
    }

    private var currentPhotoItemPosition = 0
    var currentGalleryItem: GalleryItem? = null
        private set

    override fun getSelectedSodaFilterModel(): SodaFilterListModel = sodaFilterListModel

    fun initModel() {
        isNeedToRefreshPhotoItemList = false
    }

    fun isEventCameraScheme(): Boolean = SchemeUtils.isEventCameraScheme(scheme)

    var currentGalleryItemPosition: Int
        get() = currentPhotoItemPosition
        set(photoItemIndex) {
            // Negative indexes are ignored entirely.
            if (photoItemIndex >= 0) {
                currentPhotoItemPosition = photoItemIndex
                // An index past the end still moves the position but keeps the previous item. For
                // example, with 5 items, setting 7 stores 7 and leaves currentGalleryItem
                // unchanged.
                if (photoItemIndex < galleryItemModel.getItems(galleryListTab).size) {
                    // The item is looked up only here, so changing galleryListTab or the item list
                    // later does not refresh currentGalleryItem.
                    currentGalleryItem = galleryItemModel.getItems(galleryListTab)[currentPhotoItemPosition]
                }
            }
        }

    fun resetEditParam() {
        editType = EditType.FILTER_MODE
        sodaFilterListModel = SodaFilterListModel.NULL
        // These are shared values on GalleryBlurDefaults, not fields of this model, so the reset
        // reaches every reader of them.
        GalleryBlurDefaults.zoomScale = 1f
        GalleryBlurDefaults.startFeather = 0f
        GalleryBlurDefaults.startRotationDelta = 1f
    }

    val photoItemSize: Int
        get() {
            return galleryItemModel.getItems(galleryListTab).size
        }

    fun isEmpty(): Boolean {
        return galleryItemModel.getItems(galleryListTab).size == 0
    }

    fun setEmptyStatus() {
        currentGalleryItem = null
        currentPhotoItemPosition = 0
    }

    fun setSelectedFoodFilterModel(sodaFilterListModel: SodaFilterListModel) {
        this.sodaFilterListModel = sodaFilterListModel
    }

    val isModified: Boolean get() = sodaFilterListModel.id != LutFilterModelManager.INSTANCE.getOriginalFilter().id

    fun setSharedPhotoMode(isSharedPhoto: Boolean) {
        isSharedPhotoEditMode = isSharedPhoto
    }

    /**
     * This runs after the initializers declared above it, so filterViewModel already exists; the
     * flags below, such as toCamera, are initialised after this block.
     */
    init {
        filterViewModel.setPhotoEdit(true)
    }

    fun toggleFullMode() {
        // Full mode flips only when neither share mode nor confirm mode is on; otherwise the call
        // does nothing.
        if (!isShareMode) {
            if (!isConfirmMode) {
                val fullMode = !fullMode.value!!
                this.fullMode.onNext(fullMode)
            }
        }
    }

    enum class EditType {
        FILTER_MODE,
        TOOL_MODE,
        RECIPE_MODE
    }

    var toCamera = false
    var toEditMode = false
    var runFromSendAction = false
    var runFromEditAction = false
    var toQRScanMode = false
}
