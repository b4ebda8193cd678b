/*
 * Pairs a UI tool type, NONE by default, with a mutable flag that records whether that tool has
 * been edited.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect;

public class GalleryEffectUIModel  {
    public GalleryEffectUIType galleryEffectUIType = GalleryEffectUIType.NONE;
    public boolean edited = false;

    public GalleryEffectUIModel() {}

    public GalleryEffectUIModel(GalleryEffectUIType type) {
        this.galleryEffectUIType = type;
    }
}
