/*
 * Marks a recipe as either still being edited or saved.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.recipe;

public enum  GalleryRecipeModelType {
    EDITING,
    SAVED
}
