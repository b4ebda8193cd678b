package unnamed

/**
 * What a portrait feature screen hears from its face guide: the track ids of the faces found on
 * the photo, and the face that the user or the program focused. The screens name these two calls
 * differently (onDetectedFaces, onFaceIds, onTrackIdsChanged, onFacesDetected for the faces;
 * onSelectFace, onFocusChanged, onFaceSelected, onTrackSelected for the focus). Each default hands
 * the call on to the next name, so a listener overrides the one name it uses and the guide calls
 * the first name of each chain.
 */
interface FaceDetectListener {
    fun onDetectedFaces(trackIdList: List<Int>) = onFaceIds(trackIdList)

    fun onFaceIds(trackIdList: List<Int>) = onTrackIdsChanged(trackIdList)

    fun onTrackIdsChanged(trackIdList: List<Int>) = onFacesDetected(trackIdList)

    fun onFacesDetected(trackIdList: List<Int>) {}

    /** [isChanged] is true when the focus was moved by a tap on the guide. */
    fun onSelectFace(trackId: Int, isChanged: Boolean) = onFocusChanged(trackId, isChanged)

    fun onFocusChanged(id: Int, viaTap: Boolean) = onFaceSelected(id, viaTap)

    fun onFaceSelected(faceIndex: Int, fromUser: Boolean) = onTrackSelected(faceIndex, fromUser)

    fun onTrackSelected(trackId: Int, isFrontCam: Boolean) {}
}
