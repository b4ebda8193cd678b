package unnamed

import android.graphics.PointF
import com.fendezo.viewcomponent.xml.color.curve.CurveColorType

/**
 * Told when the user changes the curve of a channel in a SnowCurveView; points are normalized to
 * 0..1 on both axes.
 */
fun interface CurveListener {
    fun onCurveChanged(colorType: CurveColorType, points: List<PointF>)
}
