package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect

abstract class GalleryBaseEffectModel : Cloneable {

    abstract fun init()
    abstract fun isEdited(): Boolean

    /**
     * This is a shallow copy, so reference fields stay shared with the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    abstract fun deepCopy(): GalleryBaseEffectModel?
}
