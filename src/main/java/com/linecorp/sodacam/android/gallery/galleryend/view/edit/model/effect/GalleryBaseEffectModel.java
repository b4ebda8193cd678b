/*
 * Abstract base for gallery edit effect models. Each model carries a GalleryEffectType that Gson
 * writes under the key GalleryEffectType, and each subclass supplies copying, reset and an
 * edited-state check.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect;

import com.google.gson.annotations.SerializedName;

public abstract class GalleryBaseEffectModel implements Cloneable {

    @SerializedName("GalleryEffectType")
    public GalleryEffectType galleryEffectType = GalleryEffectType.NONE;

    public abstract GalleryBaseEffectModel deepCopy();
    public abstract void init();
    public abstract boolean isEdited();
}
