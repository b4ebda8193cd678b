/*
 * Parses color strings into ARGB ints, returning a fallback instead of throwing when the input is
 * empty or cannot be parsed.
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorParser {
    public static String blackHex = "#FF000000";

    public static String whiteHex = "#FFFFFFFF";

    public static int parseColor(String str) {
        // -1 has all bits set, so the default fallback is opaque white.
        return parseColorOrDefault(str, -1);
    }

    public static int parseColorOrDefault(String str, int i) {
        if (StringChecks.isEmpty(str)) {
            return i;
        }
        try {
            return Color.parseColor(str);
        } catch (Exception unused) {
            return i;
        }
    }
}
