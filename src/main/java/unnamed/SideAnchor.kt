package unnamed

import android.view.View
import com.fendezo.viewcomponent.xml.banner.balloon.VCHorizontalDir
import com.fendezo.viewcomponent.xml.banner.balloon.VCVerticalDir

/**
 * A view that limits one side of a balloon, and which of its edges does so. margin is that edge's
 * position inside the view's parent.
 */
class SideAnchor(val view: View, val side: Direction) {

    val margin: Int
        get() = when (side) {
            VCHorizontalDir.Left -> view.left
            VCHorizontalDir.Right -> view.right
            VCVerticalDir.Top -> view.top
            else -> view.bottom
        }
}
