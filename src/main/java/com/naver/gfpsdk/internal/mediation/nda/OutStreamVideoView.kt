/*
 * Hosts an out-stream video playback view and an auto-play notice text, inflating one of two
 * layouts depending on whether a clickable control view is wanted. Callers drive the notice
 * through setAutoPlayNotice, which shows a formatted time-restriction message only when playback
 * starts automatically off Wi-Fi within a limited window.
 */
package com.naver.gfpsdk.internal.mediation.nda

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import com.naver.ads.inspector.deviceevent.NetworkType
import com.naver.ads.network.NetworkTypeChangeDetector
import com.naver.ads.video.player.OutStreamVideoAdPlayback
import com.naver.gfpsdk.mediation.nda.R
import java.text.MessageFormat

internal class OutStreamVideoView @JvmOverloads constructor(
    context: Context,
    useClickableControlView: Boolean = false
) :
    FrameLayout(context) {

    @JvmSynthetic internal val videoAdPlayback: OutStreamVideoAdPlayback
    @VisibleForTesting internal val autoPlayNoticeView: TextView

    @JvmSynthetic internal var aspectRatio: Float = 1f

    init {
        val layoutId = if (useClickableControlView) {
            R.layout.gfp__ad__out_stream_video_view_for_clickable
        } else {
            R.layout.gfp__ad__out_stream_video_view
        }
        // Inflating directly into this view lets the lookups below find the children;
        // requireViewById throws when either layout lacks an id, so both layouts must contain the
        // playback view and the notice.
        inflate(context, layoutId, this)
        isFocusable = true
        videoAdPlayback =
            requireViewById<OutStreamVideoAdPlayback>(R.id.gfp__ad__video_ad_playback)
        autoPlayNoticeView = requireViewById<TextView>(R.id.auto_play_notice)
    }

    @JvmSynthetic
    internal fun setAutoPlayNotice(
        playbackRestrictionMillis: Int,
        currentTimeMillis: Long,
        playWhenReady: Boolean
    ) {
        // The notice shows only off Wi-Fi, with a positive restriction other than Int.MAX_VALUE, a
        // restriction still above currentTimeMillis, and playWhenReady set. For example, 10000
        // against 3000 on mobile data shows the notice.
        val isVisibleAutoPlayNotice =
            (NetworkTypeChangeDetector.getNetworkType() != NetworkType.NETWORK_TYPE_WIFI &&
                playbackRestrictionMillis > 0) &&
                (playbackRestrictionMillis != Int.MAX_VALUE) &&
                (playbackRestrictionMillis > currentTimeMillis) &&
                playWhenReady

        with(autoPlayNoticeView) {
            this.visibility = if (isVisibleAutoPlayNotice) VISIBLE else GONE
            this.text = if (isVisibleAutoPlayNotice) {
                // Integer division turns milliseconds into whole seconds for the message: 10000
                // gives 10 and 1500 gives 1.
                MessageFormat.format(
                        this@OutStreamVideoView.resources.getString(R.string.gfp__ad__out_stream_video_auto_play_with_time_restriction),
                        playbackRestrictionMillis / 1000
                    )
            } else {
                ""
            }
        }
    }
}
