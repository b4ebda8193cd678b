package unnamed

/** A face guide listener in the face angle screen's terms: the detected faces, a face chosen. */
interface FaceDetectContentListener : FaceDetectListener {
    fun onFaceDetected(trackIdList: List<Int>)

    override fun onFaceSelected(faceIndex: Int, needReset: Boolean)

    override fun onFacesDetected(trackIdList: List<Int>) = onFaceDetected(trackIdList)
}
