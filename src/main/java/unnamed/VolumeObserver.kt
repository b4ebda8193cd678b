/*
 * Watches content changes and tells the listener the music stream volume, but only when it differs
 * from the last value reported.
 */
package unnamed

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler

import com.linecorp.sodacam.android.SodaApplication

class VolumeObserver(
    handler: Handler,
    private val onVolumeChangedListener: VolumeChangeListener,
) : ContentObserver(handler) {
    /**
     * Starts at 0, so a first change that finds volume 0 is not reported.
     */
    private var lastVolume: Int = 0

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // Changes flagged as self-caused are ignored.
        if (!selfChange) {
            val audioManager =
                SodaApplication.getContext()
                    .getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val volume =
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            if (lastVolume != volume) {
                onVolumeChangedListener.onVolumeChanged(volume)
                lastVolume = volume
            }
        }
    }
}
