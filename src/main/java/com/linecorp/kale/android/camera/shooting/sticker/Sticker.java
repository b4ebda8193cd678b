package com.linecorp.kale.android.camera.shooting.sticker;

import android.graphics.Matrix;

import com.linecorp.kale.android.filter.oasis.filter.utils.Vector2;
import com.linecorp.sodacam.android.orientation.Orientation;

public class Sticker {

    public enum AnchorType {
        /**
         * translate is an offset in half-size units with positive y toward TOP: LEFT is (-0.5, 0)
         * and TOP is (0, 0.5). kuruValue numbers the constants 0 to 8 in order.
         */
        CENTER(new Builder().kuruValue(0)),
        LEFT(new Builder().translateX(-.5f).kuruValue(1)),
        RIGHT(new Builder().translateX(.5f).kuruValue(2)),
        TOP(new Builder().translateY(.5f).kuruValue(3)),
        BOTTOM(new Builder().translateY(-.5f).kuruValue(4)),
        LEFT_TOP(new Builder().translateX(-.5f).translateY(.5f).kuruValue(5)),
        LEFT_BOTTOM(new Builder().translateX(-.5f).translateY(-.5f).kuruValue(6)),
        RIGHT_TOP(new Builder().translateX(.5f).translateY(.5f).kuruValue(7)),
        RIGHT_BOTTOM(new Builder().translateX(.5f).translateY(-.5f).kuruValue(8));

        public Vector2 translate = new Vector2();
        Matrix matrix = new Matrix(); // temp variable for matrix calc;
        public int kuruValue;

        AnchorType(Builder builder) {
            translate.set(builder.translateX, builder.translateY);
            this.kuruValue = builder.kuruValue;
        }

        public Vector2 getTranslation(StickerItem.RotationMode rot, Orientation orieintation) {
            if (!rot.isVariant()) {
                // This returns the shared field itself, so a caller that modifies it changes the
                // result of every later call.
                return translate;
            }
            // Rotated copy; for example, LEFT at 90 degrees maps (-0.5, 0) to (0, -0.5).
            Vector2 t = new Vector2(translate);
            // matrix is shared by every call on this constant and overwritten each time.
            matrix.setRotate(orieintation.degree);
            matrix.mapPoints(t.v);
            return t;
        }

        public static final class Builder {
            private float translateX;
            private float translateY;
            private int kuruValue;

            public Builder() {
            }

            public Builder translateX(final float translateX) {
                this.translateX = translateX;
                return this;
            }

            public Builder translateY(final float translateY) {
                this.translateY = translateY;
                return this;
            }

            public Builder kuruValue(final int kuruValue) {
                this.kuruValue = kuruValue;
                return this;
            }

        }
    }

}
