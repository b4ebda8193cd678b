package unnamed

/**
 * Told by FaceGuideController what happens on the photo editor's face guide: a face is selected
 * or deselected, the focused face changes, or the detected faces change. Indexes are the guide's
 * face indexes; the face list is the track ids, widest face first.
 */
interface FaceGuideListener {
    fun onSelected(index: Int, selected: Boolean)

    fun onFaceListChanged(trackIds: List<Int>)

    fun onFocusChanged(index: Int, selected: Boolean)
}
