package unnamed

import android.widget.FrameLayout
import com.linecorp.sodacam.android.ep.common.face.FaceDetectContent
import com.linecorp.sodacam.android.ep.common.face.FaceGuideLayout
import com.linecorp.sodacam.android.ep.photo.EPPageFragment

/**
 * The face guide of a portrait feature screen, built lazily on the page's preview
 * (faceGuideUiHandler) around the screen's guide layout and banner container. The guide's face
 * list and focus changes go to [listener]: the sorted track ids as the detected faces, a focus
 * change with whether it was made by a tap.
 */
fun EPPageFragment.createFaceDetectHelperLazy(
    faceGuideLayoutProvider: () -> FaceGuideLayout,
    bannerContainerProvider: () -> FrameLayout,
    faceDetectContent: FaceDetectContent,
    listener: FaceDetectListener
) = faceGuideUiHandler(
    getFaceGuideLayout = faceGuideLayoutProvider,
    getBannerContainer = bannerContainerProvider,
    content = faceDetectContent,
    listener = listener.toFaceGuideListener()
)

/** createFaceDetectHelperLazy under the name and parameter names the 3D reshape screen uses. */
fun EPPageFragment.lazyFace(
    faceGuideLayoutProvider: () -> FaceGuideLayout,
    bannerContainerProvider: () -> FrameLayout,
    faceDetectContent: FaceDetectContent,
    listener: FaceDetectListener
) = createFaceDetectHelperLazy(faceGuideLayoutProvider, bannerContainerProvider, faceDetectContent, listener)

/** createFaceDetectHelperLazy under the name and parameter names the reshape screen uses. */
fun EPPageFragment.lazyFaceDetectHelper(
    faceGuideLayoutProducer: () -> FaceGuideLayout,
    bannerProducer: () -> FrameLayout,
    content: FaceDetectContent,
    listener: FaceDetectListener
) = createFaceDetectHelperLazy(faceGuideLayoutProducer, bannerProducer, content, listener)

/** createFaceDetectHelperLazy under the name and parameter names the face angle screen uses. */
fun EPPageFragment.lazyFaceDetectHandler(
    faceGuideLayout: () -> FaceGuideLayout,
    banner: () -> FrameLayout,
    content: FaceDetectContent,
    listener: FaceDetectListener
) = createFaceDetectHelperLazy(faceGuideLayout, banner, content, listener)

/**
 * The guide reports a face list change with the sorted track ids and a focus change with whether
 * it came from the user; onSelected (selection without focus) carries nothing the screens use.
 */
fun FaceDetectListener.toFaceGuideListener(): FaceGuideListener {
    val target = this
    return object : FaceGuideListener {
        override fun onSelected(index: Int, selected: Boolean) {}

        override fun onFaceListChanged(trackIds: List<Int>) {
            target.onDetectedFaces(trackIds)
        }

        override fun onFocusChanged(index: Int, selected: Boolean) {
            target.onSelectFace(index, selected)
        }
    }
}
