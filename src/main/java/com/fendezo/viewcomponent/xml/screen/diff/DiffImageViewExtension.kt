/*
 * Loads an origin bitmap and a current bitmap through this Glide request, then passes both to the
 * given DiffImageView.
 */
package com.fendezo.viewcomponent.xml.screen.diff

import android.graphics.Bitmap
import com.bumptech.glide.RequestBuilder
import unnamed.CoroutineLauncher
import unnamed.DispatcherProvider

suspend fun RequestBuilder<Bitmap>.awaitLoadAndInto(
    diffImageView: DiffImageView,
    originImageSource: Any?,
    currentImageSource: Any?,
) {
    // 원본과 변경 사본 이미지를 백그라운드 디스패처에서 순서대로 로드
    val originImage: Bitmap = CoroutineLauncher.withContext(DispatcherProvider.io()) {
        // submit().get() blocks until the bitmap is ready, and a failed load throws here, so
        // neither image is set on the view.
        load(originImageSource)
            .submit()
            .get()
    }

    val currentImage: Bitmap = CoroutineLauncher.withContext(DispatcherProvider.io()) {
        load(currentImageSource)
            .submit()
            .get()
    }

    diffImageView.setOriginImage(originImage)
    diffImageView.setCurrentImage(currentImage)
}
