package unnamed

import android.graphics.PointF
import com.fendezo.baobab.image.curve.CurveColorType
import java.util.EnumMap

/**
 * Holds the tone curve's control points per color channel, as the engine's render chain last
 * reported them (undo/redo refreshes them after a curve command is restored).
 */
class CurveDataCalculator {
    private val pointsByType = EnumMap<CurveColorType, List<PointF>>(CurveColorType::class.java)

    /** Stores a copy of the channel's control points (x and y in 0..1). */
    fun setPoints(type: CurveColorType, points: List<PointF>) {
        pointsByType[type] = points.map { PointF(it.x, it.y) }
    }

    /** The channel's control points; the identity curve until set. */
    fun getPoints(type: CurveColorType): List<PointF> =
        pointsByType[type] ?: listOf(PointF(0f, 0f), PointF(1f, 1f))
}
