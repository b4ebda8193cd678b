package com.linecorp.sodacam.android.edit.view.video.retouch

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.edit.video.VideoInputManager
import unnamed.Clock
import unnamed.VideoEditView

/**
 * The lateinit fields must be assigned before they are first read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
@StabilityInferred(parameters = 0)
class VideoEditRetouchContainerViewModel : ViewModel() {
    lateinit var videoEditRetouchAction: RetouchEditController
    lateinit var retouchCallback: VideoEditView
    lateinit var playerController: VideoInputManager
    lateinit var videoSectionCallback: Clock
    lateinit var onEditActionListener: RetouchEditController.EditActionListener
}
