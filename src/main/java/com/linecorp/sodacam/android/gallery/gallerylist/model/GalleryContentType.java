/*
 * Kinds of gallery entries: file, image, GIF, video or empty.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.model;

public enum GalleryContentType {
    FILE, IMAGE, GIF, VIDEO, EMPTY
}
