package unnamed

/** Estimates a video's bit rate when its format carries none. */
object SizeCalculator {

    /** Guess: 0.1 bit per pixel per frame (1920x1080 at 30 fps gives about 6.2 Mbit/s). */
    @JvmStatic
    fun calculate(width: Int, height: Int, frameRate: Int): Int =
        (width.toLong() * height * frameRate / 10L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
}
