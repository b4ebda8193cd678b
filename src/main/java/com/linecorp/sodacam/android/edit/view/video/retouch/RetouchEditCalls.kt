package com.linecorp.sodacam.android.edit.view.video.retouch

import com.linecorp.sodacam.android.edit.view.video.VideoChangeHandler
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderView
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.renderer.KuruEditRenderer2
import com.linecorp.sodacam.android.vip.VipContentViewModel
import io.reactivex.Scheduler
import io.reactivex.Single
import unnamed.EditContent
import unnamed.EditInfo
import unnamed.VideoEditEnvironment
import unnamed.VideoInfoLoader.VideoInfo
import unnamed.VideoSaveController

/*
 * The older retouch controller (RetouchEditController) names the editor's members in its own
 * words; each name here leads to the member that does that work.
 */

// The editor's view model.
internal fun VideoEditScopeViewModel.setFlag(retouchMode: Boolean) = setRetouchMode(retouchMode)

internal fun VideoEditScopeViewModel.getLastVideoInfo(): VideoInfo? = getOriginalVideoInfo()

internal fun VideoEditScopeViewModel.setLastVideoInfo(videoInfo: VideoInfo?) = setOriginalVideoInfo(videoInfo)

internal fun VideoEditScopeViewModel.setReady(saving: Boolean) = setSaving(saving)

internal fun VideoEditScopeViewModel.isReady(): Boolean = isSaving()

internal fun VideoEditScopeViewModel.setPosition(positionMs: Long) = setPlayPosition(positionMs)

internal fun VideoEditScopeViewModel.getPosition(): Long = getPlayPosition()

internal fun VideoEditScopeViewModel.setSourceVideoInfo(videoInfo: VideoInfo) = updateVideoInfo(videoInfo)

internal fun VideoEditScopeViewModel.setPendingUpdate(applied: Boolean) = setRetouchApplied(applied)

internal fun VideoEditScopeViewModel.markForRefresh() = notifyVideoChanged()

// The preview, the video loader and the VIP state.
internal fun VideoEditRenderView.clearPreview() = resetPreview()

internal fun VideoChangeHandler.change(mediaPath: String): Single<VideoInfo> = changeVideo(mediaPath)

internal fun VipContentViewModel.setVideoRetouch(used: Boolean) = setRetouchUsed(used)

internal fun VideoEditRetouchFragment.getObservable(): Single<Unit> = retouchResultSingle()

/** The exported retouch input is on the player: the retouch screen opens on it. */
internal fun RetouchController.onVideoChanged() = showRetouchFragment()

// The renderer of the older retouch path.
/** Drawing on again; clearPending drops a queued draw first. */
internal fun KuruEditRenderer2.resumeRendering(clearPending: Boolean) = setRenderModeAndApply(true, clearPending)

/** Drawing off while the still covers the preview. */
internal fun KuruEditRenderer2.pauseRendering(keepFrame: Boolean, clearPending: Boolean) = setRenderModeAndApply(false, clearPending || !keepFrame)

internal fun KuruEditRenderer2.renderScheduler(): Scheduler? = getFrameStatus()

/** The output is no longer drawn, so the render target stays clear. */
internal fun KuruEditRenderer2.clearRenderTarget() = setRenderModeAndApply(false, true)

internal fun KuruEditRenderer2.awaitFrames(frames: Long): Single<Unit> = awaitRenderDone(frames)

/** Draws one frame before the export reads it. */
internal fun KuruEditRenderer2.prepareExport() = renderFrame()

// The exporter (the editor's save controller).
internal fun VideoSaveController.exportWithEditInfo(
    editInfo: EditInfo,
    onFinished: (String?, EditInfo?) -> Unit,
    onCanceled: () -> Unit,
    onProgress: (Float) -> Unit,
) = saveVideoEditInfo(editInfo, onFinished, onCanceled, onProgress)

/** Saves the retouched video at the target size; bitrate and frame rate follow the source. */
internal fun VideoSaveController.exportVideo(
    inputPath: String,
    outputPath: String,
    editContent: EditContent,
    width: Int,
    height: Int,
    bitrate: Int,
    frameRate: Int,
    onFinished: (String?, EditInfo?) -> Unit,
    onCanceled: () -> Unit,
    onProgress: (Float) -> Unit,
) = saveVideoFromPaths(inputPath, outputPath, editContent, width, height, null, false, onFinished, onCanceled, onProgress)

/**
 * The bitrate and frame rate this older path passes along; the save (saveVideoFromPaths) takes
 * both from the source video, so these only size the request: 4 bits per pixel at 30 fps.
 */
internal fun VideoEditEnvironment.getBitrate(): Int = getVideoSize().width * getVideoSize().height * 4 * getFrameRate() / 8

internal fun VideoEditEnvironment.getFrameRate(): Int = 30
