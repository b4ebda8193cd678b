/*
 * Holds a gradient fill as a list of color strings and a start and end point. Fields can be set
 * directly or through the Builder, whose defaults match the public fields. Both default to
 * white-to-black along (0,0) to (0,1). The private constructor copies the Builder's references as
 * they are.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import android.graphics.PointF;

public class GradientColor {

    /**
     * Non-final and shared: every instance left at its default color list holds this same array.
     */
    public static String[] DEFAULT_COLORS = new String[] {ColorUtils.WHITE, ColorUtils.BLACK};

    public String[] gradientColors = DEFAULT_COLORS;
    public PointF start = new PointF(0, 0);
    public PointF end = new PointF(0, 1);

    public static final class Builder {
        String[] gradientColors = DEFAULT_COLORS;
        PointF start = new PointF(0, 0);
        PointF end = new PointF(0, 1);

        public Builder() {
        }

        public Builder gradientColors(final String[] gradientColors) {
            this.gradientColors = gradientColors;
            return this;
        }

        public Builder start(final PointF start) {
            this.start = start;
            return this;
        }

        public Builder end(final PointF end) {
            this.end = end;
            return this;
        }

        /**
         * Each call makes a new GradientColor from the Builder's current values, so one Builder
         * can produce several instances.
         */
        public GradientColor build() {
            return new GradientColor(this);
        }
    }

    public GradientColor() {}

    private GradientColor(Builder builder) {
        gradientColors = builder.gradientColors;
        start = builder.start;
        end = builder.end;
    }
}
