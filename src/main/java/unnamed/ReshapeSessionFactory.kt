package unnamed

import android.graphics.Bitmap
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.edit.beauty.BeautyEffectController
import com.linecorp.sodacam.android.edit.view.EditRenderLayout
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The reshape panel's snapshot (the image a new reshape preset's thumbnail is made from): the
 * frame the image render view shows now, with the reshape applied. It is read on the main thread
 * when subscribed; a view with no frame yet fails the Single. The render layout, beauty
 * controller and face beauty view model the panel passes along are not read.
 */
object ReshapeSessionFactory {

    @JvmStatic
    fun create(
        imageLayout: ImageEditRenderLayout,
        renderLayout: EditRenderLayout?,
        beautyController: BeautyEffectController,
        faceBeautyViewModel: FaceBeautyViewModel,
    ): Single<Bitmap> = Single.fromCallable<Bitmap> {
        imageLayout.renderView.bitmap ?: throw IllegalStateException("render view has no frame")
    }.subscribeOn(AndroidSchedulers.mainThread())
}
