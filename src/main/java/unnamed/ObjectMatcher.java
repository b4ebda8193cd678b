/*
 * Single-method predicate on a value that may be null.
 */
package unnamed;

import android.support.annotation.Nullable;

public interface ObjectMatcher {
    boolean matches(@Nullable Object value);
}
