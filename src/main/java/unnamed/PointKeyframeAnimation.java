/*
 * Animates a 2D point between keyframes and reuses one PointValue for every interpolated result.
 */
package unnamed;

import java.util.List;

public class PointKeyframeAnimation extends KeyframeAnimation {
    private final PointValue reusableValue = new PointValue();

    public PointKeyframeAnimation(List list) {
        super(list);
    }

    @Override
    public PointValue interpolate(Keyframe2 keyframe, float progress) {
        Object end;
        Object start = keyframe.startValue;
        if (start == null || (end = keyframe.endValue) == null) {
            // Both ends of the keyframe are required; if either is missing, nothing can be
            // interpolated.
            throw new IllegalStateException("Missing values for keyframe.");
        }
        PointValue startPoint = (PointValue) start;
        PointValue endPoint = (PointValue) end;
        ValueHolder2 callback = this.valueCallback;
        PointValue callbackValue = null;
        // A value callback may override the result, and a null return falls through to linear
        // interpolation.
        if (callback != null && (callbackValue = (PointValue) callback.transform(keyframe.startFrame, keyframe.endFrame, startPoint, endPoint, progress, getLinearCurrentProgress(), getOverallProgress())) != null) {
            return callbackValue;
        }
        // Each axis is blended linearly: start (0,10) and end (10,30) at progress 0.5 give (5,20).
        // The returned object is overwritten on the next call, so callers must copy it to keep it.
        this.reusableValue.set(MathUtil.lerp(startPoint.getX(), endPoint.getX(), progress), MathUtil.lerp(startPoint.getY(), endPoint.getY(), progress));
        return this.reusableValue;
    }
}
