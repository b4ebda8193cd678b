/*
 * Kotlin ClosedRange that also tests membership of one value and of a pair of values.
 */
package unnamed;

public interface ComparableRange extends kotlin.ranges.ClosedRange {
    boolean contains(Comparable value);

    @Override
    boolean isEmpty();

    boolean containsRange(Comparable firstValue, Comparable secondValue);
}
