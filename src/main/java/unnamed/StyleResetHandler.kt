package unnamed

import android.os.Handler
import android.os.Looper

/** Style resets posted to run later on the main thread; clear() drops those still pending. */
class StyleResetHandler {
    private val handler = Handler(Looper.getMainLooper())

    fun clear() {
        handler.removeCallbacksAndMessages(null)
    }
}
