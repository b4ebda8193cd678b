// Stand-in for the NAVER ads SDK's video ad MIME types (the SDK is not served): the media types a
// video ad request may accept, with how each is delivered (guess: the set of types).
package com.naver.ads.video

import com.naver.gfpsdk.video.internal.vast.model.Delivery

enum class VideoAdMimeType(val mimeType: String, val delivery: Delivery) {
    PROGRESSIVE_MP4("video/mp4", Delivery.PROGRESSIVE),
    PROGRESSIVE_WEBM("video/webm", Delivery.PROGRESSIVE),
    STREAMING_HLS("application/x-mpegURL", Delivery.STREAMING),
    STREAMING_DASH("application/dash+xml", Delivery.STREAMING)
}
