// Stand-in for the GFP SDK's video surface holder interface, under the obfuscated name that its
// DefaultVideoSurfaceHolder implements (the SDK is not served): the view a video player draws on and
// the surface it currently has, with a callback for the surface's arrival and end.
package unnamed

import android.view.Surface
import android.view.View

interface VideoSurfaceHolder {

    interface Callback {
        fun onSurfaceAvailable(surface: Surface)

        fun onSurfaceDestroyed(surface: Surface)
    }

    fun setCallback(callback: Callback)

    fun getCurrentSurface(): Surface?

    fun getView(): View
}
