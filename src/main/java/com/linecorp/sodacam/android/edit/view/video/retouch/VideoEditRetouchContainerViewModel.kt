package com.linecorp.sodacam.android.edit.view.video.retouch

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.edit.video.VideoInputManager
import unnamed.Clock
import unnamed.PlayRangeProvider
import unnamed.RetouchResultCallback
import unnamed.VideoEditView

/**
 * The lateinit fields must be assigned before they are first read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
@StabilityInferred(parameters = 0)
class VideoEditRetouchContainerViewModel : ViewModel() {
    lateinit var videoEditRetouchAction: VideoEditRetouchController
    lateinit var retouchCallback: VideoEditView
    lateinit var playerController: VideoInputManager
    lateinit var videoSectionCallback: Clock
    lateinit var onEditActionListener: VideoEditRetouchController.RetouchEditListener

    private lateinit var retouchHandler: VideoRetouchPresenter
    private lateinit var retouchListener: VideoEditRetouchController.RetouchEditListener

    fun setRetouchAction(videoEditRetouchAction: VideoEditRetouchController) {
        this.videoEditRetouchAction = videoEditRetouchAction
    }

    fun setRetouchHandler(retouchHandler: VideoRetouchPresenter) {
        this.retouchHandler = retouchHandler
    }

    fun getEditCallback(): VideoRetouchPresenter = retouchHandler

    fun setVideoInputManager(playerController: VideoInputManager) {
        this.playerController = playerController
    }

    fun setRetouchListener(retouchListener: VideoEditRetouchController.RetouchEditListener) {
        this.retouchListener = retouchListener
    }

    fun getContainerCallback(): VideoEditRetouchController.RetouchEditListener = retouchListener

    private lateinit var playRangeProvider: PlayRangeProvider

    fun setPlayRangeProvider(playRangeProvider: PlayRangeProvider) {
        this.playRangeProvider = playRangeProvider
    }

    /** The retouch result goes back to the video editor's retouch controller set above. */
    fun getResultCallback(): RetouchResultCallback = videoEditRetouchAction
}
