package com.linecorp.kale.android.camera.shooting.sticker

enum class Type {
    EDIT,
    CAMERA,
    ANY;

    /**
     * EDIT applies only to edit, CAMERA only to non-edit, ANY to both.
     */
    fun available(isEdit: Boolean) = (EDIT == this) == isEdit || ANY == this
}
