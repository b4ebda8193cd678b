/*
 * Carries a saved photo's path, optional uri, size and location, with document ids filled in later
 * through setDocIds; Parcelize makes it parcelable.
 */
package com.linecorp.sodacam.android.camera.controller

import android.location.Location
import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PhotoSaveResult(
    val filePath : String,
    private val uri : Uri? = null,
    val width : Int = 0,
    val height : Int = 0,
    val location: Location? = null,

    var saveDocId : String? = null,
    var vipUseDocId : String? = null,
): Parcelable {

    /**
     * Sets both ids together, so a null vipUseDocId clears any earlier value.
     */
    fun setDocIds(saveDocId : String, vipUseDocId : String?) {
        this.saveDocId = saveDocId
        this.vipUseDocId = vipUseDocId
    }

    companion object {
        val EMPTY = PhotoSaveResult(filePath = "")
    }
}
