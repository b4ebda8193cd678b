/*
 * Fires a single vibration for the given duration at default amplitude. On Android 12 (API S) and
 * later it goes through VibratorManager, and on earlier versions through Vibrator. Both system
 * services are cached behind weak references. If one has been collected, it is fetched again from
 * the passed context on the next call.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.CombinedVibration
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import java.lang.ref.WeakReference

object VibrationHelper {
    private var vibratorRef = WeakReference<Vibrator>(null)
    private var vibratorManagerRef = WeakReference<VibratorManager>(null)


    private fun getVibrator(context: Context): Vibrator {
        // On a cache hit the context is not used at all; it only matters for the system-service
        // lookup on a miss.
        var cached = vibratorRef.get()
        if (cached != null) {
            return cached
        }
        cached = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibratorRef = WeakReference(cached)
        return cached
    }

    private fun getVibratorManager(context: Context): VibratorManager {
        var cached = vibratorManagerRef.get()
        if (cached != null) {
            return cached
        }
        cached = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
        vibratorManagerRef = WeakReference(cached)
        return cached
    }

    fun vibrate(context: Context, duration: Long) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = getVibratorManager(context)
            // createParallel plays the same one-shot effect on every vibrator the manager
            // controls.
            val combinedVibration = CombinedVibration.createParallel(
                VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE)
            )
            vibratorManager.vibrate(combinedVibration)
        } else {
            // Below S the plain Vibrator service is used with the same one-shot effect.
            val vibrator = getVibrator(context)
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }
}
