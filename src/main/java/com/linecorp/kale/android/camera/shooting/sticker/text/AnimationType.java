/*
 * Maps one keyframe value onto a TextRenderUnit, with each constant interpreting the PointF in its
 * own way: a translation, a scale, a rotation, an alpha, a position scale, or a distance along the
 * animation's path. NONE keeps the empty base adjust, so it changes nothing. PATH reads the
 * PathMeasure that TextAnimation builds and writes into two static arrays that every call shares.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text;

import android.graphics.PointF;

import com.linecorp.kale.android.filter.oasis.filter.sticker.TextRenderUnit;

public enum AnimationType {
    NONE,
    TRANSLATE {
        @Override
        public void adjust(TextRenderUnit unit, PointF value, TextAnimation animation) {
            unit.translate(value.x * 2.f, value.y * -2.f);
        }
    },
    SCALE {
        @Override
        public void adjust(TextRenderUnit unit, PointF value, TextAnimation animation) {
            unit.scale(value.x, value.y);
        }
    },
    ROTATE {
        @Override
        public void adjust(TextRenderUnit unit, PointF value, TextAnimation animation) {
            unit.rotateZ(value.x * 180);
        }
    },
    ROTATE_X {
        @Override
        public void adjust(TextRenderUnit unit, PointF value, TextAnimation animation) {
            unit.rotateX(value.x * 180);
        }
    },
    ROTATE_Y {
        @Override
        public void adjust(TextRenderUnit unit, PointF value, TextAnimation animation) {
            unit.rotateY(value.x * 180);
        }
    },
    ALPHA {
        @Override
        public void adjust(TextRenderUnit unit, PointF value, TextAnimation animation) {
            unit.setAlpha(value.x);
        }
    },
    PATH {
        @Override
        public void adjust(TextRenderUnit unit, PointF value, TextAnimation animation) {
            float pathLen = animation.pathMeasure.getLength();
            // value.x is a fraction of the path length and value.y is an extra offset in path
            // units. With length 200, x 0.5 and y -120, the distance is -20, so the unit is
            // hidden.
            float progressDist = pathLen * value.x;
            progressDist += value.y;

            if (progressDist < 0 || progressDist > pathLen) {
                unit.setVisibility(false);
            } else {
                unit.setVisibility(true);
            }

            // PathMeasure pins an out-of-range distance to the path ends, so a hidden unit still
            // gets an end position and tangent.
            animation.pathMeasure.getPosTan(progressDist, pathPos, pathTan);
            unit.setPosition(pathPos[0], pathPos[1]);
            // Turns the tangent into a heading in degrees. A tangent of (0, 1) gives 90.
            float deg = (float) Math.toDegrees(Math.atan2(pathTan[1], pathTan[0]));
            unit.rotateZ(deg);
        }
    },
    POSITION_SCALE {

        @Override
        public void adjust(TextRenderUnit unit, PointF value, TextAnimation animation) {
            unit.setPositionScale(value.x, value.y);
        }
    } ;

    /**
     * Scratch buffers shared by every PATH call and returned by the getters below, so each call
     * overwrites the previous result.
     */
    private static float[] pathTan = new float[2];
    private static float[] pathPos = new float[2];

    static float[] getPathPos() {
        return pathPos;
    }

    static float[] getPathTan() {
        return pathTan;
    }

    public void adjust(TextRenderUnit unit, PointF value, TextAnimation animation) {

    }

    public boolean isPath() {
        return PATH == this;
    }
}
