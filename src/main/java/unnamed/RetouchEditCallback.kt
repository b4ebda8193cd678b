package unnamed

import com.linecorp.kuru.SensetimeFaceClusteringWrapper
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchViewModel

/**
 * The result side of the video retouch screen in the older vocabulary (RetouchEditController
 * implements it): confirm with the clustering wrapper, freeze the preview, leave the screen.
 */
interface RetouchEditCallback {
    fun bindRetouchViewModel(viewModel: VideoEditRetouchViewModel, clusteringWrapper: SensetimeFaceClusteringWrapper, useRetouchEffect: Long)

    fun resetPreview()

    fun onRetouchExit(viewModel: VideoEditRetouchViewModel)
}
