/*
 * Two modes for entering the gallery: viewing or editing.
 */
package com.linecorp.sodacam.android.gallery

enum class GalleryEnterMode {
    VIEW, EDIT
}
