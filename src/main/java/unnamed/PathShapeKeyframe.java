/*
 * A Keyframe2 copying another keyframe's point values, easing and frame range, which also holds a
 * Path between its start and end points built from that keyframe's control points.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

public class PathShapeKeyframe extends Keyframe2 {

    private final Keyframe2 keyframe;
    private Path path;

    public PathShapeKeyframe(Composition composition, Keyframe2 keyframe) {
        super(composition, (PointF) keyframe.startValue, (PointF) keyframe.endValue,
                keyframe.interpolator, keyframe.xInterpolator,
                keyframe.yInterpolator, keyframe.startFrame, keyframe.endFrame);
        this.keyframe = keyframe;
        computePath();
    }

    /**
     * Builds the path only when both points exist and differ. Otherwise path keeps its previous
     * value, which is null right after construction, so getPath can return null.
     */
    public void computePath() {
        boolean endValueEqual = endValue != null && startValue != null
                && ((PointF) startValue).equals(((PointF) endValue).x, ((PointF) endValue).y);
        boolean containsNaN = startValue == null || endValue == null || endValueEqual;

        if (!containsNaN) {
            path = GraphicsUtils.createPath((PointF) startValue, (PointF) endValue,
                    keyframe.startControlPoint, keyframe.endControlPoint);
        }
    }

    Path getPath() {
        return path;
    }
}
