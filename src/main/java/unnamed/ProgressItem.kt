package unnamed

/**
 * The face-detection progress row of the video-retouch face list (FaceAdapter): it holds the
 * percentage shown by ProgressViewHolder, which FaceAdapter.updateProgress changes in place. There
 * is one such row per list, so it has one fixed id that no face id takes (face ids are 0 or more).
 */
class ProgressItem(var progress: Int) : RetouchItem() {
    override fun getId(): Int = ID

    companion object {
        const val ID = -1
    }
}
