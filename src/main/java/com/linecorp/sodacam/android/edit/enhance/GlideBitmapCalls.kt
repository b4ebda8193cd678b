package com.linecorp.sodacam.android.edit.enhance

import android.graphics.Bitmap
import com.bumptech.glide.RequestManager
import io.reactivex.Single
import unnamed.loadBitmapSingle

/**
 * The enhance screen's form (kept out of package unnamed, where other callers mean another
 * loadBitmap). The image at path as a bitmap bounded by maxSize (0: its own size), through loadBitmapSingle.
 * flags 1 skips Glide's memory cache.
 */
fun RequestManager.loadBitmap(path: String, maxSize: Int, flags: Int): Single<Bitmap> =
    loadBitmapSingle(this, path, maxSize, skipMemoryCache = (flags and 1) != 0)
