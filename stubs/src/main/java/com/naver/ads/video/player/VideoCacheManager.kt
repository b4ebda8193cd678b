// Stand-in for the NAVER ads SDK's VideoCacheManager (the SDK is not served): the video cache a
// VideoPlayerProvider may offer.
package com.naver.ads.video.player

interface VideoCacheManager
