/*
 * Callback specialized to Object values that adds no members of its own.
 */
package unnamed;

public interface ObjectRef extends Callback<Object> {
}
