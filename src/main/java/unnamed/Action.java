/*
 * A callback interface whose one method, call, takes no arguments and returns nothing.
 */
package unnamed;

public interface Action extends Marker {
    void call();
}
