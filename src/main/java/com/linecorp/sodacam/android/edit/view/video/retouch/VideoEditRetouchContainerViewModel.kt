/*
 * Holds the controller, presenter, player manager, listeners and play-range clock that a video
 * retouch screen shares, as references that the setters store or replace. Every field is lateinit,
 * so reading one, directly or through a getter, before it has been assigned throws
 * UninitializedPropertyAccessException.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.edit.video.VideoInputManager
import unnamed.Clock
import unnamed.PlayRangeProvider
import unnamed.RetouchResultCallback
import unnamed.VideoEditView

@StabilityInferred(parameters = 0)
class VideoEditRetouchContainerViewModel : ViewModel() {
    lateinit var videoEditRetouchAction: VideoEditRetouchController
    lateinit var retouchCallback: VideoEditView
    lateinit var playerController: VideoInputManager
    lateinit var videoSectionCallback: Clock
    /**
     * Public and separate from the private retouchListener that getContainerCallback returns;
     * setRetouchListener never touches this field.
     */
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

    /** The play range is the video section the retouch page works on: from its start to its end. */
    fun setPlayRangeProvider(playRangeProvider: PlayRangeProvider) {
        // The clock asks the provider on every query instead of copying the times, so it reports
        // whatever range the provider holds at that moment; elapsed time maps to the range start
        // and current time to the range end.
        videoSectionCallback = object : Clock {
            override fun getElapsedTime() = playRangeProvider.startTimeMs()
            override fun getCurrentTime() = playRangeProvider.endTimeMs()
        }
    }

    /** The retouch result goes back to the video editor's retouch controller set above. */
    fun getResultCallback(): RetouchResultCallback = videoEditRetouchAction
}
