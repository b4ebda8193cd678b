package unnamed;

import android.content.Intent;

/**
 * Receives what a banner or scheme route hands on: the intent that a resolved route built (to be started by the
 * host screen, e.g. after a splash closes), or the banner itself once it was handled.
 */
public interface BannerCallback {
    void accept(Object value);

    /** Hands a route's intent to the host, which starts it. */
    default void launch(Intent intent) {
        accept(intent);
    }
}
