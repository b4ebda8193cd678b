/*
 * A Marker subtype with two type parameters and no members of its own.
 */
package unnamed;

public interface PairMarker<T1, T2> extends Marker {
}
