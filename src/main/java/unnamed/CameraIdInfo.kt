package unnamed

data class CameraIdInfo (
    val id: String,
    val isFront: Boolean,
    val isWide: Boolean) {
    /**
     * The id under the name the camera classes read it by.
     */
    val cameraId: String
        get() = id

    companion object {
        /**
         * Sentinel with id "-1" and both flags false.
         */
        val unknown: CameraIdInfo = CameraIdInfo("-1", false, false)
    }
}
