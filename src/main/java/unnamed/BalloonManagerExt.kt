package unnamed

import android.view.View
import com.fendezo.viewcomponent.xml.banner.balloon.VCBalloon

/**
 * Shows a text balloon at an anchor view through a BalloonManager: the manager's shared setup
 * runs first, then the caller's, and the balloon is kept under the anchor's id so the manager can
 * dismiss it.
 */
object BalloonManagerExt {

    @JvmStatic
    fun showBalloon(manager: BalloonManager, anchor: View, transform: (TextBalloonBuilder) -> Unit): VCBalloon {
        val builder = TextBalloonBuilder()
        val balloon = manager.show(anchor.id.toString(), anchor.context, builder) { transform(builder) }
        balloon.show(anchor)
        return balloon
    }
}
