/*
 * listOf wraps one element in a fixed-size Arrays.asList view.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class Lists {
    public static List listOf(Object obj) {
        return Arrays.asList(new Object[]{obj});
    }
}
