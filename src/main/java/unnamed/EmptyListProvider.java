/*
 * Supplies the shared immutable Collections.EMPTY_LIST, typed as a raw List.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class EmptyListProvider implements ListSource {
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }
}
