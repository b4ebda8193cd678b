/*
 * Classifies sizes into the ratio constants. Each constant carries an integer code.
 * calcAspectRatio compares the long side with the short side, so it ignores orientation. of()
 * compares width/height against portrait targets within a tolerance. isValid treats ANY as a
 * wildcard.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import com.linecorp.kale.android.filter.oasis.filter.utils.Size;

public enum AspectRatio {
    ANY(0),
    NINE_TO_SIXTEEN(1),
    THREE_TO_FOUR(2),
    ONE_TO_ONE(3),
    FOUR_TO_THREE(4),
    SIXTEEN_TO_NINE(5);

    private static final float THRESHOLD = 0.02f;
    private static final float NINE_TO_SIXTEEN_RATIO = 0.5625f;
    private static final float THREE_TO_FOUR_RATIO = 0.75f;

    private static final float RATIO_NINE_TO_SIXTEEN = 1.7777778f;
    private static final float RATIO_THREE_TO_FOUR = 1.3333334f;
    private static final float RATIO_ONE_TO_ONE = 1.0f;

    /**
     * Codes run from 0 to 5 in declaration order.
     */
    final int kuruValue;

    public static boolean isFull(Size size) {
        return isFull(size, false);
    }

    private static boolean isFull(Size size, boolean rotation) {
        if (rotation) {
            size = reverseWidthAndHeight(size);
        }
        // Tests width/height, so only portrait sizes match: 1080x1920 gives 0.5625 and passes,
        // while 1920x1080 gives about 1.78 and fails.
        return Math.abs((float) size.width / size.height - NINE_TO_SIXTEEN_RATIO) < THRESHOLD;
    }

    private static boolean isThreeFour(Size size, boolean rotation) {
        if (rotation) {
            size = reverseWidthAndHeight(size);
        }
        return Math.abs((float) size.width / size.height - THREE_TO_FOUR_RATIO) < THRESHOLD;
    }

    private static boolean isThreeFour(Size size) {
        return isThreeFour(size, false);
    }

    AspectRatio(int kuruValue) {
        this.kuruValue = kuruValue;
    }

    public static AspectRatio calcAspectRatio(int w, int h) {
        // Dividing long by short keeps the ratio at 1 or above; for example 1440x1080 gives 1.333,
        // which falls between the midpoints and yields THREE_TO_FOUR. A zero side gives Infinity
        // (NINE_TO_SIXTEEN); two zeros give NaN, which skips every branch.
        float ratio = ((float) Math.max(w, h)) / Math.min(w, h);

        // midpoint between 16:9 and 4:3
        if (ratio >= 1.5555556f) {
            return NINE_TO_SIXTEEN;
        }

        // midpoint between 4:3 and 1:1
        if (ratio >= 1.1666667f) {
            return THREE_TO_FOUR;
        }

        if (ratio >= 1) {
            return ONE_TO_ONE;
        }

        // Reached only when the ratio is NaN or negative.
        return THREE_TO_FOUR;
    }

    /**
     * Checks run from 9:16, then 3:4, then exact square; a landscape 1920x1080 or 1440x1080
     * matches none and becomes ANY.
     */
    public static AspectRatio of(Size size) {
        if (isFull(size)) {
            return NINE_TO_SIXTEEN;
        }
        if (isThreeFour(size)) {
            return THREE_TO_FOUR;
        }

        if (size.width == size.height) {
            return ONE_TO_ONE;
        }

        return AspectRatio.ANY;
    }

    private static Size reverseWidthAndHeight(Size data) {
        return new Size(data.height, data.width);
    }

    public boolean isAny() {
        return ANY == this;
    }

    public boolean isOneToOne() {
        return ONE_TO_ONE == this;
    }

    public boolean isSpecificRatio() {
        return !isAny();
    }

    /**
     * ANY on either side matches anything; otherwise the two constants must be identical.
     */
    public boolean isValid(AspectRatio aspectRatio) {
        if (aspectRatio.isAny() || isAny()) {
            return true;
        }

        return aspectRatio == this;
    }
}
