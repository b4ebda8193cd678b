package unnamed

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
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
import com.linecorp.sodacam.android.ep.common.loading.EditLoading
import com.linecorp.sodacam.android.ep.common.loading.EditLoadingUiHandler
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip
import com.linecorp.sodacam.android.ep.common.touchprevent.EditTouchPreventView
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment
import com.linecorp.sodacam.android.ep.photo.EPPageFragment
import com.linecorp.sodacam.android.ep.photo.EditPhotoUiHandlerLazy
import java.lang.ref.WeakReference
import com.fendezo.viewcomponent.xml.popup.retry.SnowRetryButton
import unnamed.EditPreviewListener as TouchEditListener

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

/** The face tooltip handler under the skin tone screen's name (faceTooltipUiHandler's). */
fun EPPageFragment.lazyFaceTooltipUiHandler(getLayout: () -> FaceTooltipLayout) =
    faceTooltipUiHandler(getFaceTooltipLayout = getLayout)

/** The face tooltip handler over the layout getLayout gives (faceTooltipUiHandler's). */
fun EPPageFragment.lazyFaceTooltipHandler(getLayout: () -> FaceTooltipLayout) =
    faceTooltipUiHandler(getFaceTooltipLayout = getLayout)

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

private fun EPPageFragment.getTouchPreventView(): EditTouchPreventView {
    return previewProvider.getTouchPreventView()
}

/**
 * The controller is built lazily, tied to the owner's lifecycle. The guide view is fetched only at
 * that moment.
 */
/** The preview touch guide under the skin retouch screen's names; onCreated runs on the new controller. */
fun EPFeatureFragment.lazyTouchGuideHandler(
    viewProvider: () -> EditPreviewTouchGuideView,
    listener: TouchEditListener,
    onCreated: (EditPreviewTouchController) -> Unit = {},
) = previewTouchGuideUiHandler(getPreviewGuideView = viewProvider, listener = listener) { onCreated(this) }

fun EPFeatureFragment.previewTouchGuideUiHandler(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    getPreviewGuideView: () -> EditPreviewTouchGuideView,
    listener: TouchEditListener = DefaultTouchGuideListener(),
    setupGuideUiHandler: EditPreviewTouchController.() -> Unit = {}
) = EditUiHandlerLazy(ownerProducer) {
    EditPreviewTouchController(getPreviewGuideView(), renderMode, listener).apply(
        setupGuideUiHandler
    )
}

/** The remove screen's form: the fragment owns the guide, and the stroke listener is a TouchEditListener. */
fun EPFeatureFragment.previewTouchGuideUiHandler(
    fragment: Fragment,
    getPreviewTouchGuideView: () -> EditPreviewTouchGuideView,
    touchEditListener: unnamed.TouchEditListener,
    createPreviewTouchController: (EditPreviewTouchController) -> Unit = {},
) = previewTouchGuideUiHandler({ fragment.viewLifecycleOwner }, getPreviewTouchGuideView, touchEditListener) {
    createPreviewTouchController(this)
}

/** The local remove screen's form: viewProvider gives the guide view, init runs on the new handler. */
fun EPFeatureFragment.previewTouchGuideUiHandler(
    viewProvider: () -> EditPreviewTouchGuideView,
    touchListener: unnamed.TouchEditListener,
    init: (EditPreviewTouchController) -> Unit = {},
) = previewTouchGuideUiHandler(getPreviewGuideView = viewProvider, listener = touchListener) { init(this) }

/**
 * With the default NullProvider, the presenter receives a null tooltip. The activity is held only
 * weakly.
 */
fun Fragment.textTooltipUiHandler(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    getTextTooltip: () -> EditTextTooltip? = NullProvider,
    tooltipOptions: TooltipOptions? = null,
    retryListener: RetryButtonListener? = null,
    setUpHandler: EditTextTooltipPresenter.() -> Unit = {}
) = EditUiHandlerLazy(ownerProducer) {
    EditTextTooltipPresenter(
        isInvalidState = { isStateSaved },
        activityRef = WeakReference(activity),
        fragmentManager = childFragmentManager,
        tooltip = getTextTooltip(),
        listener2 = tooltipOptions,
        listener = retryListener
    ).apply(setUpHandler)
}

/**
 * The AI hair screen's touch guide: the preview touch-guide controller on [touchGuideView], whose
 * strokes go to [listener].
 */
fun EPFeatureFragment.lazyTouchGuideHandler(
    touchGuideView: () -> EditPreviewTouchGuideView,
    listener: PreviewGuideTouchListener,
) = previewTouchGuideUiHandler(getPreviewGuideView = touchGuideView, listener = listener.asEditPreviewListener())

/**
 * The makeup screen's face guide: the face guide controller, telling [listener] of the faces found
 * (their track ids, widest first) and of the face focused (by its track id; true when tapped).
 */
fun EPPageFragment.lazyFaceDetectController(
    getFaceGuideLayout: () -> FaceGuideLayout,
    getContainerBanner: () -> FrameLayout,
    faceDetectContent: FaceDetectContent,
    listener: FaceDetectListener,
) = faceGuideUiHandler(
    getFaceGuideLayout = getFaceGuideLayout,
    getBannerContainer = getContainerBanner,
    content = faceDetectContent,
    listener = object : FaceGuideListener {
        private var trackIds: List<Int> = emptyList()

        override fun onFaceListChanged(trackIds: List<Int>) {
            this.trackIds = trackIds
            listener.onDetectedFaces(trackIds)
        }

        /** Selection is reported through the focus change that follows it. */
        override fun onSelected(index: Int, selected: Boolean) {}

        override fun onFocusChanged(index: Int, selected: Boolean) {
            listener.onSelectFace(trackIds.getOrElse(index) { index }, selected)
        }
    },
)

/** The AI face screen's form: the presenter for [tooltip], set up by [onInit] when created. */
fun Fragment.createTooltipUiHandler(
    tooltip: () -> EditTextTooltip?,
    onInit: (EditTextTooltipPresenter) -> Unit = {},
) = textTooltipUiHandler(getTextTooltip = tooltip) { onInit(this) }

/** The AI hair screen's form: the presenter for [tooltipView], set up by [onCreated] when created. */
fun Fragment.lazyTooltipPresenter(
    tooltipView: () -> EditTextTooltip?,
    onCreated: (EditTextTooltipPresenter) -> Unit = {},
) = textTooltipUiHandler(getTextTooltip = tooltipView) { onCreated(this) }

/**
 * The AI flash screen's form: [onDismiss] runs when the shown message is confirmed (dismissed),
 * [onClick] when one of its retry or cancel buttons is tapped.
 */
fun Fragment.textTooltipUiHandler(
    tooltip: () -> EditTextTooltip?,
    onDismiss: (MessageProvider) -> Unit,
    onClick: (MessageProvider, SnowRetryButton) -> Unit,
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
) = textTooltipUiHandler(
    ownerProducer = ownerProducer,
    getTextTooltip = tooltip,
    tooltipOptions = object : TooltipOptions {
        override fun onConfirm(messageProvider: MessageProvider) = onDismiss(messageProvider)
    },
    retryListener = RetryButtonListener { messageProvider, button -> onClick(messageProvider, button) },
)

internal fun Fragment.requireMessageHost(): MarkerContract {
    // Walks up the parent fragments and returns the first that implements the contract
    var fragment: Fragment? = this
    while (fragment != null) {
        if (fragment is MarkerContract) return fragment
        fragment = fragment.parentFragment
    }

    // If the fragment is detached, requireActivity throws IllegalStateException before the
    // RuntimeException below is reached.
    val activity = requireActivity()
    if (activity is MarkerContract) return activity
    throw RuntimeException(MarkerContract::class.simpleName + " 를 구현한 fragment 가 존재하지 않습니다")
}

/**
 * Returns the nearest of this fragment or its ancestors that implements MediaProvider, otherwise
 * the activity. It throws if none does.
 */
internal fun Fragment.requireEditHost(): MediaProvider {
    var fragment: Fragment? = this
    var host: Any? = fragment
    while (host !is MediaProvider && fragment != null) {
        fragment = fragment.parentFragment
        host = fragment
    }
    // No parent fragment is a host, so fall back to the activity
    if (host == null) {
        host = requireActivity()
    }
    // The message mentions a fragment even when the rejected candidate is the activity.
    return host as? MediaProvider
        ?: throw RuntimeException(MediaProvider::class.simpleName + " 를 구현한 fragment 가 존재하지 않습니다")
}

fun Fragment.loadingUiHandler(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    getTouchPreventView: () -> EditTouchPreventView,
    getEditLoading: () -> EditLoading
) = EditUiHandlerLazy(ownerProducer) {
    // ownerProducer is called again at creation, so the lifecycle owner is read then, not when the
    // handler is declared.
    EditLoadingUiHandler(ownerProducer(), getTouchPreventView(), getEditLoading())
}

fun EPPageFragment.pageLoadingUiHandler(
    ownerProducer: () -> LifecycleOwner = { viewLifecycleOwner },
    getEditLoading: () -> EditLoading
) = loadingUiHandler(ownerProducer, { getTouchPreventView() }, getEditLoading)

/**
 * A single shared provider that always yields null, used as the default when no tooltip is
 * supplied.
 */
private object NullProvider : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
