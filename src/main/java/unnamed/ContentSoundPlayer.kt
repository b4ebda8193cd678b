package unnamed

/**
 * Whether the selected content's sound is playing. The camera screen turns it off once a capture
 * ends with a style that has no sound.
 */
object ContentSoundPlayer {
    @Volatile
    private var playing = false

    @JvmStatic
    fun isPlaying(): Boolean = playing

    @JvmStatic
    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }
}
