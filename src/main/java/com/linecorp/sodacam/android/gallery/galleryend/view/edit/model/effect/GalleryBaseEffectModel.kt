/*
 * Base for gallery effect models: subclasses supply reset, edited check and deep copy, while clone
 * gives a shallow field copy; the effect type serializes under its own key.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect

import com.google.gson.annotations.SerializedName

abstract class GalleryBaseEffectModel : Cloneable {

    @SerializedName("GalleryEffectType")
    @JvmField
    var galleryEffectType: GalleryEffectType = GalleryEffectType.NONE

    abstract fun init()
    abstract fun isEdited(): Boolean

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    abstract fun deepCopy(): GalleryBaseEffectModel?
}
