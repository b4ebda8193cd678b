/*
 * Holds the mutable state of the full-screen gallery view: the item list, the current position and
 * item, the edit state (edit type, selected filter, recipe manager), mode flags for share, edit
 * and full screen, and data for the opening transition. Callers read and write it through plain
 * getters and setters, and several fields are public. The current item is resolved only inside
 * setCurrentGalleryItemPosition, so replacing the list requires setting the position again.
 * isModified joins the filter selection and the recipe manager into one "has edits" answer, and
 * resetEditParam undoes the selection and writes shared static filter parameters.
 */
package com.linecorp.sodacam.android.gallery.galleryend.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.EditFilterViewModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.FilterListModeInterface;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.recipe.GalleryRecipeModelManager;

import unnamed.ValueSubject;
import com.bumptech.glide.RequestManager;
import unnamed.MediaItem;
import unnamed.NamedItemList;

public class GalleryViewModel implements FilterListModeInterface {
    public boolean needToZoomAnimation = false;
    private int rotation;
    private int currentPhotoItemPosition;
    /**
     * Resolved only in setCurrentGalleryItemPosition; stays null until a position that is in range
     * has been set.
     */
    private MediaItem currentPhotoItem;
    /**
     * Starts as an empty list, so getPhotoItemSize returns 0 and isEmpty returns true before any
     * list is assigned.
     */
    private NamedItemList galleryItemModel = new NamedItemList();
    public RequestManager glide;
    public Matrix outerMatrix;
    private Bitmap originalBitmap;

    /**
     * Observable full-screen flag, starting false; toggleFullMode emits each change.
     */
    public ValueSubject<Boolean> fullMode = ValueSubject.create(false);

    private EditType editType = EditType.FILTER_MODE;
    private GalleryRecipeModelManager galleryRecipeModelManager;

    public boolean toCamera = false;
    public boolean toEidtMode = false;

    /**
     * A NULL sentinel rather than null, so isModified can call getId without a null check.
     */
    private  SodaFilterListModel sodaFilterListModel = SodaFilterListModel.NULL;
    private boolean shareMode;
    private boolean editMode;
    private boolean needToRefreshPhotoItemlist = false;
    private Rect galleryThumbRect;
    private boolean galleryZoomAnimation = true;
    private boolean filterPowerVisiblity;
    public boolean runFromSendAction = false;
    public boolean runFromEditAction = false;
    public boolean swipeToLeft = true;
    public boolean viewPagerLockSwipeDown;
    private boolean shareEtcFragmentShow;

    public EditFilterViewModel filterViewModel = new EditFilterViewModel();

    public GalleryViewModel() {
        filterViewModel.initPowerRepository(true);
    }

    public MediaItem getCurrentGalleryItem() {
        return currentPhotoItem;
    }

    public int getCurrentGalleryItemPosition() {
        return currentPhotoItemPosition;
    }

    public EditType getEditType() {
        return editType;
    }

    public EditFilterViewModel getFilterViewModel() {
        return filterViewModel;
    }


    public NamedItemList getGalleryItemModel() {
        return galleryItemModel;
    }

    public Rect getGalleryThumbRect() {
        return galleryThumbRect;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public int getPhotoItemSize() {
        return galleryItemModel.getItems().size();
    }

    public int getRotation() {
        return rotation;
    }

    @Override
    public SodaFilterListModel getSelectedSodaFilterModel() {
        return sodaFilterListModel;
    }

    public void initModel() {
        needToRefreshPhotoItemlist = false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isEmpty() {
        return galleryItemModel.getItems().size() == 0;
    }

    public boolean isFilterPowerVisiblity() {
        return filterPowerVisiblity;
    }

    public boolean isGallerZoomAnimation() {
        return galleryZoomAnimation;
    }

    /**
     * Returns true when the selected filter's id differs from the original filter's id, or when a
     * recipe manager is set and reports its current effect as edited; an unset recipe manager
     * counts as unedited.
     */
    public boolean isModified() {
        if (sodaFilterListModel.getId() != LutFilterModelManager.INSTANCE.getOriginalFilter().getId()) return true;
        if (galleryRecipeModelManager != null && galleryRecipeModelManager.isCurrentEffectEdited()) return true;
        return false;
    }

    public boolean isNeedToRefreshPhotoItemlist() {
        return needToRefreshPhotoItemlist;
    }

    public boolean isShareEtcFragmentShow() {
        return shareEtcFragmentShow;
    }

    public boolean isShareMode() {
        return shareMode;
    }

    /**
     * Besides this model's edit type and filter selection, the static FilterOasisParam fields are
     * set to intensity 1.0, exposure 0.0 and contrast 1.0, which changes them for every user of
     * that class.
     */
    public void resetEditParam(){
        // edit value param initiate
        editType = EditType.FILTER_MODE;
        sodaFilterListModel = SodaFilterListModel.NULL;
        FilterOasisParam.filterIntensity = 1.0F;
        FilterOasisParam.exposure = 0.0F;
        FilterOasisParam.contrast = 1.0F;
    }

    public void seRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Negative positions are ignored. A position past the end is stored, but the item keeps its
     * old value: with 3 items, pos 5 sets the position to 5 and leaves the current item unchanged.
     * Items are cast to MediaItem.
     */
    public void setCurrentGalleryItemPosition(int pos) {
        if (pos < 0) return;
        this.currentPhotoItemPosition = pos;
        if (currentPhotoItemPosition < galleryItemModel.getItems().size()) {
            currentPhotoItem = (MediaItem) galleryItemModel.getItems().get(currentPhotoItemPosition);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setEditType(EditType type) {
        editType = type;
    }

    public void setFilterPowerVisiblity(boolean visiblity) {
        filterPowerVisiblity = visiblity;
    }

    public void setGallerZoomAnimation(boolean zoom) {
        galleryZoomAnimation = zoom;
    }

    /**
     * Does not touch the current position or item; call setCurrentGalleryItemPosition afterwards
     * to resolve an item from the new list.
     */
    public void setGalleryItemModel(NamedItemList galleryItemModel) {
        this.galleryItemModel = galleryItemModel;
    }

    public void setGalleryRecipeModelManager(GalleryRecipeModelManager galleryRecipeModelManager) {
        this.galleryRecipeModelManager = galleryRecipeModelManager;
    }

    public void setGalleryThumbRect(Rect galleryThumbRect) {
        this.galleryThumbRect = galleryThumbRect;
    }

    public void setNeedToRefreshPhotoItemlist(boolean needToRefreshPhotoItemlist) {
        this.needToRefreshPhotoItemlist = needToRefreshPhotoItemlist;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public void setSelectedFoodFilterModel(SodaFilterListModel sodaFilterListModel) {
        this.sodaFilterListModel = sodaFilterListModel;
    }

    public void setShareEtcFragmentShow(boolean shareEtcFragmentShow) {
        this.shareEtcFragmentShow = shareEtcFragmentShow;
    }

    public void setShareMode(boolean shareMode) {
        this.shareMode = shareMode;
    }

    /**
     * Does nothing in share mode; otherwise reads the current fullMode value and emits its
     * negation.
     */
    public void toggleFullMode() {
        if(isShareMode()) return;
        boolean nextFullMode = !this.fullMode.getValue();
        fullMode.onNext(nextFullMode);
    }

    /**
     * A new model starts in FILTER_MODE, and resetEditParam returns it to FILTER_MODE.
     */
    public enum EditType {
        FILTER_MODE, TOOL_MODE, RECIPE_MODE
    }
}
