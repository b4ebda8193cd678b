/*
 * Quartic easing curves: f is elapsed time, f2 the start value, f3 the total change and f4 the
 * duration. Each returns f2 at f = 0 and f2 + f3 at f = f4; for example, easeInQuart(1, 0, 10, 2)
 * gives 0.5⁴ × 10 = 0.625.
 */
package unnamed;

public abstract class QuartEasing {
    public static float easeInQuart(float f, float f2, float f3, float f4) {
        float f5 = f / f4;
        return (f3 * f5 * f5 * f5 * f5) + f2;
    }

    public static float easeInOutQuart(float f, float f2, float f3, float f4) {
        float f5;
        // Time is measured in half-durations: an ease-in below 1, then an ease-out shifted by 2.
        float f6 = f / (f4 / 2.0f);
        if (f6 < 1.0f) {
            f5 = f3 / 2.0f * f6 * f6 * f6 * f6;
        } else {
            f6 -= 2.0f;
            f5 = -f3 / 2.0f * (f6 * f6 * f6 * f6 - 2.0f);
        }
        return f5 + f2;
    }

    public static float easeOutQuart(float f, float f2, float f3, float f4) {
        float f5 = (f / f4) - 1.0f;
        return ((-f3) * ((f5 * f5 * f5 * f5) - 1.0f)) + f2;
    }
}
