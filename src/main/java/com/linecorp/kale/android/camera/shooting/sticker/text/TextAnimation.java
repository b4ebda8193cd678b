/*
 * Configures one animation of a text layer: its type, sorted keyframes, repeat settings, which
 * characters it applies to, and an optional motion path. Builder gathers the values, and its
 * constructor calls build(), which sorts the keyframes and, for PATH, turns pathPoints into a
 * smoothed Path and PathMeasure. An instance filled through the no-arg constructor must have
 * build() called before a PATH animation reads pathMeasure. After the first run, buildFinished
 * turns later build() calls into no-ops.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text;

import android.graphics.Path;
import android.graphics.PathMeasure;

import com.linecorp.kale.android.camera.shooting.sticker.Easing;
import com.linecorp.kale.android.common.tool.ClassType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.IndexedField;
import unnamed.RuntimeOnly;
import unnamed.Serialized;

@Serialized
public class TextAnimation {
    /**
     * Sentinel instance. It is never built, so its path fields stay null.
     */
    public static final TextAnimation NULL = new TextAnimation();
    @Serialized
    public AnimationType animationType = AnimationType.NONE;

    @RuntimeOnly
    public int keyIndex = -1;

    @IndexedField(indexField = "keyIndex")
    @Serialized
    public List<TextKeyFrame> keyFrames = new ArrayList<>();

    @Serialized
    public TextRepeatItem repeatItem = new TextRepeatItem();
    @Serialized
    public boolean individualCharAnimation = false;
    @Serialized
    public int individualOffset = 0;
    @Serialized
    public boolean applyOddOnly = false;
    @Serialized
    public boolean applyEvenOnly = false;
    @Serialized(classType = ClassType.JSON_OBJECT)
    public List<Integer> applyIndices = Collections.emptyList();
    @Serialized(classType = ClassType.JSON_OBJECT)
    public List<Integer> exceptIndices = Collections.emptyList();

    @RuntimeOnly
    public int pathIndex = -1;
    @IndexedField(indexField = "pathIndex")
    @Serialized
    public List<PathPoint> pathPoints = new ArrayList<>();

    @RuntimeOnly
    public Path path = null;

    @RuntimeOnly
    public PathMeasure pathMeasure = null;

    /**
     * Makes build() run once. Points or keyframes changed afterwards are not re-sorted or
     * re-pathed.
     */
    @RuntimeOnly
    boolean buildFinished = false;

    public TextAnimation() {

    }

    private TextAnimation(final Builder builder) {
        animationType = builder.animationType;
        individualCharAnimation = builder.individualCharAnimation;
        individualOffset = builder.individualOffset;
        keyFrames = builder.keyFrames;
        repeatItem = builder.repeatItem;
        applyOddOnly = builder.applyOddOnly;
        applyEvenOnly = builder.applyEvenOnly;
        pathPoints = builder.pathPoints;
        applyIndices = builder.applyIndices;
        exceptIndices = builder.exceptIndices;

        build();
    }


    /**
     * With fewer than two points, path and pathMeasure stay null.
     */
    private void buildPath() {
        if (pathPoints.size() < 2) {
            return;
        }

        path = new Path();
        path.moveTo(pathPoints.get(0).x, pathPoints.get(0).y);

        if (pathPoints.size() == 2) {
            path.lineTo(pathPoints.get(1).x, pathPoints.get(1).y);
        } else if (pathPoints.size() == 3) {
            path.quadTo(pathPoints.get(1).x, pathPoints.get(1).y, pathPoints.get(2).x, pathPoints.get(2).y);
        } else {
            // Each middle point becomes a control point, and the curve passes through the midpoint
            // of it and the next point. For p0..p3 this gives moveTo p0, quadTo(p1, mid(p1, p2)),
            // then quadTo(p2, p3), so the curve starts at the first point and ends exactly on the
            // last.
            int i = 1;
            for (; i < pathPoints.size() - 2; ++i) {
                PathPoint from = pathPoints.get(i);
                PathPoint to = pathPoints.get(i + 1);
                path.quadTo(from.x, from.y, (to.x + from.x) / 2, (to.y + from.y) / 2);
            }
            path.quadTo(pathPoints.get(i).x, pathPoints.get(i).y, pathPoints.get(i + 1).x, pathPoints.get(i + 1).y);
        }

        // forceClosed is false, so the measured length runs from the first point to the last
        // without closing back.
        pathMeasure = new PathMeasure(path, false);
    }

    public void build() {
        if (buildFinished) {
            return;
        }
        // Stable sort by frame, so keyframes with equal frames keep the order in which they were
        // added.
        Collections.sort(keyFrames);

        if (animationType == AnimationType.PATH) {
            buildPath();

            // A PATH animation is always per character, whatever the builder or data said.
            individualCharAnimation = true;
        }

        buildFinished = true;
    }

    @Override
    public String toString() {
        return animationType.name();
    }

    public static final class Builder {
        AnimationType animationType = AnimationType.NONE;
        int individualOffset = 0;
        boolean individualCharAnimation = false;
        public List<TextKeyFrame> keyFrames = new ArrayList<>();
        /**
         * Unlike the field default, which is a fresh TextRepeatItem, built animations start from
         * the shared TextRepeatItem.NULL.
         */
        public TextRepeatItem repeatItem = TextRepeatItem.NULL;
        boolean applyOddOnly = false;
        boolean applyEvenOnly = false;

        public List<PathPoint> pathPoints = new ArrayList<>();
        public List<Integer> applyIndices = new ArrayList<>();
        public List<Integer> exceptIndices = new ArrayList<>();

        public Builder() {
        }

        /**
         * Uses the scalar for both x and y. For example, keyframe(10, 0.5f) stores (0.5, 0.5) at
         * frame 10 with linear easing.
         */
        public Builder keyframe(int frame, float scalar) {
            TextKeyFrame keyFrame = new TextKeyFrame(frame, scalar, scalar, Easing.linear);
            keyFrames.add(keyFrame);
            return this;
        }

        public Builder keyframe(int frame, float scalar, Easing easing) {
            TextKeyFrame keyFrame = new TextKeyFrame(frame, scalar, scalar, easing);
            keyFrames.add(keyFrame);
            return this;
        }

        public Builder keyframe(int frame, float x, float y) {
            TextKeyFrame keyFrame = new TextKeyFrame(frame, x, y, Easing.linear);
            keyFrames.add(keyFrame);
            return this;
        }

        public Builder keyframe(int frame, float x, float y, Easing easing) {
            TextKeyFrame keyFrame = new TextKeyFrame(frame, x, y, easing);
            keyFrames.add(keyFrame);
            return this;
        }

        public Builder animationType(final AnimationType val) {
            animationType = val;
            return this;
        }

        public Builder applyEvenOnly(final boolean val) {
            applyEvenOnly = val;
            return this;
        }

        public Builder applyIndices(final Integer[] val) {
            // Arrays.asList returns a fixed-size list backed by the given array.
            applyIndices = Arrays.asList(val);
            return this;
        }

        public Builder applyOddOnly(final boolean val) {
            applyOddOnly = val;
            return this;
        }

        public TextAnimation build() {
            return new TextAnimation(this);
        }

        public Builder exceptIndices(final Integer[] val) {
            exceptIndices = Arrays.asList(val);
            return this;
        }


        public Builder individualCharAnimation(final boolean val) {
            individualCharAnimation = val;
            return this;
        }

        public Builder individualOffset(final int val) {
            individualOffset = val;
            return this;
        }


        /**
         * Reads pairs as (x, y). For example, {0, 0, 100, 50} gives two points. An odd-length
         * array is ignored and leaves the previous list in place.
         */
        public Builder pathPoints(final float[] pathPoint) {
            if (0 == pathPoint.length % 2) {
                pathPoints = new ArrayList<>();
                for (int idx = 0; idx < pathPoint.length; idx += 2) {
                    pathPoints.add(new PathPoint(pathPoint[idx], pathPoint[idx + 1]));
                }
            }
            return this;
        }

        public Builder repeatItem(int count, int offset, int option) {
            repeatItem = new TextRepeatItem(count, offset, option);
            return this;
        }
    }
}
