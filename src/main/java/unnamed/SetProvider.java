/*
 * Supplies a set of items, with no element type declared.
 */
package unnamed;

import java.util.Set;

public interface SetProvider {
    Set getItems();
}
