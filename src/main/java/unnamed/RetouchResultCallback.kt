package unnamed

import com.linecorp.kuru.SensetimeFaceClusteringWrapper
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchViewModel

/**
 * How the video retouch screen hands its result back to the video editor
 * (edit/view/video/retouch/VideoEditRetouchController implements it). The fragment and the toolbar
 * name the same three steps in their own words; those names lead to the same steps here:
 * closing or finishing freezes the preview, confirming applies the retouch, and a closed or
 * finished screen hands over the view model.
 */
interface RetouchResultCallback {
    fun cancelRetouchPreview()

    fun onRetouchConfirmed(viewModel: VideoEditRetouchViewModel)

    fun applyRetouch(viewModel: VideoEditRetouchViewModel, clusteringWrapper: SensetimeFaceClusteringWrapper, timeMs: Long)

    fun onFinishing() = cancelRetouchPreview()

    fun onClosing() = cancelRetouchPreview()

    fun onFinished(viewModel: VideoEditRetouchViewModel) = onRetouchConfirmed(viewModel)

    fun onClosed(viewModel: VideoEditRetouchViewModel) = onRetouchConfirmed(viewModel)

    fun onConfirmed(viewModel: VideoEditRetouchViewModel, clusteringWrapper: SensetimeFaceClusteringWrapper, timeMs: Long) =
        applyRetouch(viewModel, clusteringWrapper, timeMs)
}
