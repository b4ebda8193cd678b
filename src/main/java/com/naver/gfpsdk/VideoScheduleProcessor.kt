/*
 * Runs at most one video ad schedule request per instance and reports its outcome to the schedule
 * manager. The caller is created with a cancellation token owned by this object, so destroy
 * cancels through that token. Each failure is turned into a VIDEO_SCHEDULE_REQUEST_ERROR whose
 * subcode depends on the exception type. A response is passed on as loaded only if it has at least
 * one ad break; otherwise it is reported as an error.
 */
package com.naver.gfpsdk

import androidx.annotation.VisibleForTesting

import com.naver.ads.NasLogger
import com.naver.ads.deferred.CancellationToken
import com.naver.ads.deferred.CancellationTokenSource
import com.naver.ads.network.Caller
import com.naver.ads.network.RequestException
import com.naver.ads.network.Response
import com.naver.ads.network.UnmarshallException
import com.naver.gfpsdk.internal.services.GfpServices
import com.naver.gfpsdk.internal.services.videoschedule.VideoScheduleCaller

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

internal class VideoScheduleProcessor(
    videoAdScheduleParam: VideoAdScheduleParam,
    private val videoAdScheduleManager: GfpVideoAdScheduleManager,
) {
    /**
     * Set once by the first execute, which makes the request one-shot.
     */
    private val executed = AtomicBoolean(false)
    private val cancellationTokenSource = CancellationTokenSource()
    private val cancellationToken: CancellationToken = cancellationTokenSource.token

    @VisibleForTesting
    internal val videoScheduleCaller: VideoScheduleCaller = GfpServices.getVideoScheduleCaller(
        videoAdScheduleParam,
        cancellationToken
    )

    fun destroy() {
        // Cancels the token that videoScheduleCaller was created with.
        cancellationTokenSource.cancel()
    }

    @Throws(IllegalStateException::class)
    fun execute() {
        // compareAndSet lets only one caller win even across threads, so any later or concurrent
        // call throws.
        if (!executed.compareAndSet(false, true)) {
            throw IllegalStateException("You have already requested the VideoSchedule.")
        }

        videoScheduleCaller.enqueue(object : Caller.Callback<VideoScheduleResponse> {
            override fun onFailure(caller: Caller<VideoScheduleResponse>, exception: Exception) {
                // Server errors come from RequestException. Parse failures and cancellation count
                // as internal errors, and every other exception is treated as a network error.
                val errorSubCode = when (exception) {
                    is RequestException -> {
                        "GFP_SERVER_ERROR"
                    }

                    is UnmarshallException, is CancellationException -> {
                        "GFP_INTERNAL_ERROR"
                    }

                    else -> {
                        "GFP_NETWORK_ERROR"
                    }
                }

                videoAdScheduleManager.adScheduleError(
                    GfpError(
                        GfpErrorType.VIDEO_SCHEDULE_REQUEST_ERROR,
                        errorSubCode,
                        exception.message
                    )
                )
            }

            override fun onResponse(
                caller: Caller<VideoScheduleResponse>,
                response: Response<VideoScheduleResponse>,
            ) {
                val body = response.body
                // A body with an empty adBreaks list becomes null here and is reported as
                // GFP_AD_SCHEDULE_EMPTY instead of loaded.
                val videoAdSchedule = body.takeIf { !body.adBreaks.isEmpty() }

                videoAdSchedule?.let {
                    videoAdScheduleManager.adScheduleLoaded(videoAdSchedule)
                } ?: run {
                    val message = "videoAdSchedule is empty."
                    NasLogger.w(LOG_TAG, message)
                    videoAdScheduleManager.adScheduleError(
                        GfpError(
                            GfpErrorType.VIDEO_SCHEDULE_REQUEST_ERROR,
                            "GFP_AD_SCHEDULE_EMPTY",
                            message
                        )
                    )
                }
            }
        })
    }

    companion object {
        private val LOG_TAG = VideoScheduleProcessor::class.java.simpleName
    }
}
