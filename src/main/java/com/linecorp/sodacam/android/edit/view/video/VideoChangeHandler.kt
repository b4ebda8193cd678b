/*
 * Switches the clip being edited: playback stops, the new file's video info is read, stored in the
 * edit-scope view model and handed to onVideoChanged. The caller gets that same info through the
 * returned Single.
 */
package com.linecorp.sodacam.android.edit.view.video

import com.linecorp.sodacam.android.video.decoder.VideoFrameExtractor
import unnamed.PlayerController
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers as mb

class VideoChangeHandler(
    private val playerController: PlayerController,
    private val videoExtractor: VideoFrameExtractor,
    private val videoEditScopeViewModel: VideoEditScopeViewModel,
    private val onVideoChanged: (VideoFrameExtractor.VideoInfo) -> Unit
) {

    fun changeVideoAction(mediaPath: String): Single<VideoFrameExtractor.VideoInfo> {
        // Playback is stopped before the new path is read, so nothing from the old clip keeps
        // playing while the info loads.
        playerController.stop()
        return videoExtractor.getVideoInfoFromPath(mediaPath)
            .observeOn(mb.mainThread())
            .k { videoInfo ->
                videoEditScopeViewModel.setVideoInfo(videoInfo)
                deliverVideoInfo(videoInfo, 0L, mediaPath, videoInfo.durationMillis)
            }
    }

    private fun deliverVideoInfo(videoInfo: VideoFrameExtractor.VideoInfo, startPosition: Long, mediaPath: String, duration: Long) {
        onVideoChanged(videoInfo)
    }
}
