/*
 * Three playback states as singleton objects; the companion constants expose the same instances as
 * static fields to Java.
 */
package unnamed

public sealed class PlaybackState2 {
    public object Idle : PlaybackState2()
    public object Active : PlaybackState2()
    public object Paused : PlaybackState2()

    public companion object {
        @JvmField
        public val IDLE: PlaybackState2 = Idle
        @JvmField
        public val ACTIVE: PlaybackState2 = Active
        @JvmField
        public val PAUSED: PlaybackState2 = Paused
    }
}
