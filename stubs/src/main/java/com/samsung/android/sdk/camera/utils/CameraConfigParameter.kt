// Stand-in: part of the Samsung Camera SDK (com.samsung.android.sdk.camera), which is not served and not part of
// this project; written from SamsungCameraProvider's calls. There is no SDK on the device: the camera is never
// available, a processor never initialises, and nothing is captured through it.
package com.samsung.android.sdk.camera.utils

class CameraConfigParameter(val name: String) {
    enum class OperationMode { FULL }

    enum class SuperNightOperationMode { SUPER_NIGHT_AUTO, SUPER_NIGHT_OFF }

    enum class VideoLiveHDRMode { VIDEO_HDR_ON, VIDEO_HDR_OFF }

    enum class VideoVDISMode { VIDEO_VDIS_MODE_ON, VIDEO_VDIS_MODE_OFF }
}
