/*
 * Supplies a value for an index, given the previous value alongside.
 */
package unnamed;

public interface IndexedValueProvider {

    Object provide(int index, Object prevValue);
}
