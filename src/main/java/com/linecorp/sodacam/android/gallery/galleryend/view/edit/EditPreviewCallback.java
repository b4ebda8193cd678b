/*
 * Interface with no methods; VideoEditPreviewLayout implements it without providing anything.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

public interface EditPreviewCallback {
}
