/*
 * Gives holders the shared GalleryPresenter; annotated so it never returns null.
 */
package com.linecorp.sodacam.android.gallery;

import org.jetbrains.annotations.NotNull;

import unnamed.GalleryPresenter;

public interface GalleryPresenterOwner {
    @NotNull
    GalleryPresenter getPresenter();
}
