/*
 * Stores a serialized gradient as colour strings plus start and end points, defaulting to
 * white-to-black from (0, 0) to (0, 1). Builder fills the same fields and passes its references
 * straight to the instance.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text;

import android.graphics.PointF;

import com.linecorp.kale.android.common.tool.ClassType;

import unnamed.ColorParser;
import unnamed.Serialized;

@Serialized
public class GradientColor {
    /**
     * Public and non-final. Every instance that keeps the default colours refers to this same
     * array, so writing into it changes all of them.
     */
    public static String [] DEFAULT_COLORS = {ColorParser.whiteHex, ColorParser.blackHex};

    @Serialized(classType = ClassType.JSON_OBJECT)
    public String[] gradientColors = DEFAULT_COLORS;
    @Serialized
    public PointF start;
    @Serialized
    public PointF end;
    public GradientColor() {
        start = new PointF(0, 0);
        end = new PointF(0, 1);
    }


    private GradientColor(final Builder builder) {
        gradientColors = builder.gradientColors;
        start = builder.start;
        end = builder.end;
    }



    public static final class Builder {

        String[] gradientColors = DEFAULT_COLORS;
        /**
         * A fresh PointF per builder. Values passed to start/end are stored by reference, not
         * copied.
         */
        PointF start = new PointF(0,0);
        PointF end = new PointF(0,1);

        public Builder() {
        }

        public GradientColor build() {
            return new GradientColor(this);
        }

        public Builder end(final PointF val) {
            end = val;
            return this;
        }



        public Builder gradientColors(final String[] val) {
            gradientColors = val;
            return this;
        }

        public Builder start(final PointF val) {
            start = val;
            return this;
        }
    }
}
