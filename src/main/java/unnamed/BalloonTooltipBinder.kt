package unnamed

import android.view.View
import com.fendezo.viewcomponent.xml.banner.balloon.VCBalloon

/**
 * Shows a text balloon at an anchor through a balloon manager.
 */
object BalloonTooltipBinder {

    @JvmStatic
    fun show(manager: BalloonManager, anchor: View, transform: (TextBalloonBuilder) -> Unit): VCBalloon =
        BalloonManagerExt.showBalloon(manager, anchor, transform)
}
