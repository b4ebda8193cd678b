/*
 * Static entry point forwarding a color resource id to ColorResolver's companion.
 */
package unnamed;

public abstract class ColorHelper {
    public static final int resolveColor(int colorRes) {
        return ColorResolver.Companion.getColor(colorRes);
    }
}
