/*
 * Interface extending Marker with no members of its own.
 */
package unnamed;

public interface Scrollable extends Marker {
}
