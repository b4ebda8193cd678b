package unnamed

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView
import com.linecorp.sodacam.android.ep.EditUiHandlerLazy
import com.linecorp.sodacam.android.ep.common.diff.EPDiffUiHandler
import com.linecorp.sodacam.android.ep.common.face.FaceDetectContent
import com.linecorp.sodacam.android.ep.common.face.FaceGuideController
import com.linecorp.sodacam.android.ep.common.face.FaceGuideLayout
import com.linecorp.sodacam.android.ep.common.face.FaceTooltipLayout
import com.linecorp.sodacam.android.ep.common.glass.GlassLayout
import com.linecorp.sodacam.android.ep.common.glass.GlassUiHandler
import com.linecorp.sodacam.android.ep.photo.EPPageFragment
import com.linecorp.sodacam.android.ep.photo.EditPhotoUiHandlerLazy

/**
 * EPPageFragment용 UI 핸들러를 lazy하게 생성하는 확장 함수.
 */
fun EPPageFragment.diffUiHandler(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    getAfterView: () -> ImageView,
    getBeforeView: () -> EnhanceDiffView
) = EditUiHandlerLazy(
    ownerProducer,
    {
        // The view getters run only inside this factory lambda, so the views are looked up when
        // the handler is first built, not when this delegate is declared.
        EPDiffUiHandler(getAfterView(), getBeforeView())
    }
)

/**
 * Unlike diffUiHandler, this passes a previewProvider getter to EditPhotoUiHandlerLazy alongside
 * the owner and the factory.
 */
fun EPPageFragment.glassUiHandler(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    getGlassLayout: () -> GlassLayout,
) = EditPhotoUiHandlerLazy(
    ownerProducer,
    { previewProvider },
    { createGlassUiHandler(getGlassLayout) }
)

fun EPPageFragment.faceTooltipUiHandler(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    getFaceTooltipLayout: () -> FaceTooltipLayout,
) = EditUiHandlerLazy(
    ownerProducer,
    { createFaceTooltipUiHandler(getFaceTooltipLayout) }
)

/**
 * The layout and banner container getters are invoked only when the handler is created; content
 * and listener are captured as passed.
 */
fun EPPageFragment.faceGuideUiHandler(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    getFaceGuideLayout: () -> FaceGuideLayout,
    getBannerContainer: () -> FrameLayout,
    content: FaceDetectContent,
    listener: FaceGuideListener,
) = EditPhotoUiHandlerLazy(
    ownerProducer,
    { previewProvider },
    { createFaceGuideUiHandler(getFaceGuideLayout, getBannerContainer, content, listener) }
)

// Internal UI Handler factories
private fun EPPageFragment.createGlassUiHandler(getLayout: () -> GlassLayout): GlassUiHandler {
    // The feature controller is bound to the new instance before it is returned, so callers never
    // get an unbound handler.
    return GlassUiHandler(
        getLayout(),
        previewProvider
    ).also { it.bindFeatureController(featureController) }
}

private fun EPPageFragment.createFaceTooltipUiHandler(getLayout: () -> FaceTooltipLayout): FaceTooltipPresenter {
    return FaceTooltipPresenter(
        getLayout(),
        previewProvider
    )
}

private fun EPPageFragment.createFaceGuideUiHandler(
    getLayout: () -> FaceGuideLayout,
    getContainer: () -> FrameLayout,
    content: FaceDetectContent,
    listener: FaceGuideListener,
): FaceGuideController {
    return FaceGuideController(
        getLayout(),
        getContainer(),
        content,
        listener,
        previewProvider
    )
}
