/*
 * Switches the clip being edited: playback stops, the new file's video info is read, stored in the
 * edit-scope view model and handed to onVideoChanged. The caller gets that same info through the
 * returned Single.
 */
package com.linecorp.sodacam.android.edit.view.video

import com.linecorp.sodacam.android.edit.video.VideoInputManager
import unnamed.VideoInfoLoader
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers as mb

class VideoChangeHandler(
    private val playerController: VideoInputManager,
    private val videoExtractor: VideoInfoLoader,
    private val videoEditScopeViewModel: VideoEditScopeViewModel,
    private val onVideoChanged: (VideoInfoLoader.VideoInfo) -> Unit
) {

    fun changeVideoAction(mediaPath: String): Single<VideoInfoLoader.VideoInfo> {
        // Playback is stopped before the new path is read, so nothing from the old clip keeps
        // playing while the info loads.
        playerController.pause()
        return videoExtractor.probePath(mediaPath)
            .observeOn(mb.mainThread())
            .doOnSuccess { videoInfo ->
                videoEditScopeViewModel.videoInfo = videoInfo
                deliverVideoInfo(videoInfo, 0L, mediaPath, videoInfo.durationMs)
            }
    }

    private fun deliverVideoInfo(videoInfo: VideoInfoLoader.VideoInfo, startPosition: Long, mediaPath: String, duration: Long) {
        onVideoChanged(videoInfo)
    }

    // The names the video retouch presenter and controller call: both load the video at the path
    // and make it the editor's video.
    fun changeVideo(mediaPath: String): Single<VideoInfoLoader.VideoInfo> = changeVideoAction(mediaPath)

    fun loadVideoInfo(mediaPath: String): Single<VideoInfoLoader.VideoInfo> = changeVideoAction(mediaPath)
}
