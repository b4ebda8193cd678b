package unnamed

import android.view.View
import com.fendezo.viewcomponent.xml.color.curve.CurveColorType
import kotlinx.coroutines.flow.Flow

/**
 * What the colour-curve channel list asks of its owner: whether a channel is the selected one, and
 * the tap on a channel (with the tapped view and its list position).
 */
interface ColorCurveListener {
    fun selectedFlow(type: CurveColorType): Flow<Boolean>

    fun onColorCurveItemSelected(type: CurveColorType, view: View, position: Int)
}
