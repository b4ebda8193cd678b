package unnamed

import com.linecorp.sodacam.android.ep.ext.lazyPreviewGuideUiHandler
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView

/**
 * The screen's preview touch guide (lazyPreviewGuideUiHandler) on the given guide view, with the
 * screen's stroke listener; onCreated runs on the handler once it is built. The proportions screen's name for it.
 */
fun EPFeatureFragment.previewTouchGuide(
    guideViewProvider: () -> EditPreviewTouchGuideView,
    listener: TouchGuideListener,
    onCreated: (TouchGuideController) -> Unit = {}
) = lazyPreviewGuideUiHandler(getPreviewGuideView = guideViewProvider, listener = listener) { onCreated(this) }

/** previewTouchGuide under the firm screen's name. */
fun EPFeatureFragment.lazyTouchGuide(
    viewProvider: () -> EditPreviewTouchGuideView,
    listener: TouchGuideListener
) = previewTouchGuide(viewProvider, listener)
