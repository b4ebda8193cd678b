package unnamed;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

/**
 * Sine easing curves: x is the elapsed time, a the start value, r the total change
 * and time_total the duration.
 */
public abstract class EasingFunctions {

    public static float easeOutSine(float x, float a, float r, float time_total) {
        // At x=0 it gives a, and at x=time_total it gives a+r.
        return r * (float)sin(x / time_total * (PI/2f)) + a;
    }

    public static float easeInOutSine(float x, float a, float r, float time_total) {
        // At the halfway point it gives a + r/2, and it is symmetric around that point.
        return -r/2f * ((float)cos(PI * x/time_total) - 1f) + a;
    }

    public static float easeInSine(float x, float a, float r, float time_total) {
        return -r * (float)cos(x / time_total * (PI/2f)) + r + a;
    }
}
