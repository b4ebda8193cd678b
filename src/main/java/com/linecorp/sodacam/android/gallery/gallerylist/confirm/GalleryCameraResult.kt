/*
 * Three enum constants, CONFIRM, RETRY and CANCEL, with no other data.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.confirm

enum class GalleryCameraResult {
    CONFIRM,
    RETRY,
    CANCEL
}
