/*
 * Starts a WindowInsets.Builder from an existing insets object's values.
 */
package unnamed;

import android.view.WindowInsets;

public abstract class WindowInsetsBuilders {

    public static WindowInsets.Builder createBuilder(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }
}
